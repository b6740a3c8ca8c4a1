/*
 * Fills the picture grid of one neighbourhood post with images loaded through ImageLoader, cached
 * on disk. The outer list adapter calls setOnClickItemLL with the post's position and its
 * listener. Each picture then reports a tap as that post position plus the picture's own index.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;

import java.util.ArrayList;

/**
 * The pictures of one neighbourhood post, three to a row. The grid itself takes no touches, so each
 * picture reports its own tap as (post position, picture position).
 */
public class LLGridViewAdapter extends BaseAdapter {

    Context mycontext;
    private ArrayList<String> list;
    private ImageLoader imageLoader;
    /**
     * This is the post's position in the outer list, not a picture's. It is read when a picture is
     * tapped, so it follows the latest setOnClickItemLL call.
     */
    private int position;
    private LLAdapter.interOnClickItemLL onClickItemLL;

    public LLGridViewAdapter(Context context) {
        mycontext = context;
        imageLoader = ImageLoader.getInstance();
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setOnClickItemLL(int position, LLAdapter.interOnClickItemLL onClickItemLL) {
        this.position = position;
        this.onClickItemLL = onClickItemLL;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position1, View convertView, ViewGroup parent) {
        // No holder is kept, so the ImageView is looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_ll_img, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        imageLoader.displayImage(list.get(position1), img, SHTApp.options_cacheOnDisc);
        // A new listener replaces the old one on each bind, so a recycled view reports its new
        // index. For example, tapping the second picture of post 4 calls onClickGridImg(4, 1).
        // Without a listener the tap is ignored.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickItemLL) {
                    onClickItemLL.onClickGridImg(position, position1);
                }
            }
        });
        return convertView;
    }
}
