/*
 * Shows local image paths as image tiles, followed by one trailing add tile. getCount reports one
 * more than the number of paths. The last position shows the addimg drawable with no delete
 * button, and each other position loads its file through Universal Image Loader and shows a delete
 * button. Tapping delete only reports the position to the registered interDeleteItem; the host
 * then calls removeItem, which drops the path and refreshes the grid.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosePicAdapter extends BaseAdapter {

    private Context mycontext;

    /**
     * Starts as an empty list, so before setList the grid holds just the add tile.
     */
    private List<String> list = new ArrayList<String>();

    private ImageLoader imageLoader;

    private LayoutInflater inflater;

    interDeleteItem deleteItem;

    public List<String> getList() {
        return list;
    }

    /**
     * The raw List's elements are read back as String file paths.
     */
    public void setList(List  list) {
        this.list = list;
    }


    /**
     * Removing a path shifts later paths down one index. notifyDataSetChanged rebinds the tiles so
     * each delete listener captures its new position.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public ChoosePicAdapter(Context context) {
        mycontext = context;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(mycontext);
    }

    /**
     * Example: three paths give four tiles, with positions 0 to 2 as images and position 3 as the
     * add tile. A null list gives one tile.
     */
    public int getCount() {
        if (list != null) {
            return list.size() + 1;
        } else {
            return 1;
        }
    }

    public Object getItem(int position) {
        // This only holds for positions below list.size(); the add tile has no entry behind it.
        return list.get(position);
    }

    public long getItemId(int index) {
        return 0;
    }

    public View getView(final int position, View converView, ViewGroup parent) {
        ListViewItem item;
        if (converView == null) {
            converView = inflater.inflate(R.layout.item_img, parent, false);
            item = new ListViewItem();
            item.img = (ImageView) converView.findViewById(R.id.img);
            item.delete = (ImageView) converView.findViewById(R.id.delete);
            converView.setTag(item);
        } else {
            item = (ListViewItem) converView.getTag();
        }
        // Content is bound only when the parent's current child count equals position. On any
        // other call the view is returned with whatever it already shows.
        if (parent.getChildCount() == position) {
            if (list == null || list.size() == 0) {
                // The bitmap is cleared so the addimg background shows through on a reused tile.
                item.img.setImageBitmap(null);
                item.img.setBackground(mycontext.getResources().getDrawable(
                        R.drawable.addimg));
                item.delete.setVisibility(View.GONE);
            } else {

                // position == list.size() marks the trailing add tile, which has no path behind
                // it.
                if (position != list.size()) {
                    String imgUrl = list.get(position);
                    ImageLoader.getInstance().displayImage(
                            "file://" + imgUrl, item.img);
                    item.delete.setVisibility(View.VISIBLE);
                    // The listener captures the position at bind time, which is why removeItem
                    // rebinds after each removal.
                    item.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If no listener is registered, a tap on delete does nothing.
                            if (deleteItem != null) {
                                deleteItem.delete(position);
                            }
                        }
                    });
                } else {
                    item.img.setImageBitmap(null);
                    item.img.setBackground(mycontext.getResources().getDrawable(
                            R.drawable.addimg));
                    item.delete.setVisibility(View.GONE);
                }
            }
        }
        return converView;
    }

    public void setDeleteItem(interDeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }

    class ListViewItem {
        public ImageView img;
        public ImageView delete;
    }

/**
 * Callback that receives the position of the tile whose delete button was tapped; the adapter
 * itself removes nothing.
 */
public interface interDeleteItem{
        public void delete(int ps);
}

    Bitmap  bitmap;

}
