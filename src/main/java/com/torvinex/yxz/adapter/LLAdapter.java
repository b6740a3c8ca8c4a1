/*
 * Shows a feed of posts from LLListModel objects. Each row has the author avatar and nickname, an
 * optional address and title, a creation time, an image grid backed by a nested LLGridViewAdapter,
 * a category name, like and comment counts, and the liked state. getView reuses rows through a
 * tagged holder and sets every optional view either way, because rows are recycled. Taps on the
 * like area and on grid images go to the interOnClickItemLL set by the host, with the outer row
 * position and, for images, the inner index.
 */
package com.torvinex.yxz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.LLFromModel;
import com.torvinex.yxz.model.LLListModel;
import com.torvinex.yxz.model.LLUserModel;
import com.torvinex.yxz.userdefineview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class LLAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * May be null, and then getCount reports 0 rows.
     */
    private List<LLListModel> list;

    public List<LLListModel> getList() {
        return list;
    }

    public void setList(List<LLListModel> list) {
        this.list = list;
    }

    public LLAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class ListViewItem {
        public RoundImageView img;
        public TextView name, address, time, content, tv_dz, tv_pj;
        public GridView gridview;
        public TextView from;
        public RelativeLayout re_dianzan,re_pinjia;
    }

    /**
     * Shared universal-image-loader instance; the avatar uses the SHTApp head-image options.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        View view;
        ListViewItem item;
        if (arg1 == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_ll, arg2, false);
            item = new ListViewItem();
            item.name = (TextView) view.findViewById(R.id.name);
            item.img = (RoundImageView) view.findViewById(R.id.img);
            item.address = (TextView) view.findViewById(R.id.address);
            item.time = (TextView) view.findViewById(R.id.time);
            item.content = (TextView) view.findViewById(R.id.content);
            item.gridview = (GridView) view.findViewById(R.id.gridview);
            item.from = (TextView) view.findViewById(R.id.from);
            item.tv_dz = (TextView) view.findViewById(R.id.tv_dz);
            item.tv_pj = (TextView) view.findViewById(R.id.tv_pj);
            item.re_dianzan = (RelativeLayout) view.findViewById(R.id.re_dianzan);
            item.re_pinjia = (RelativeLayout) view.findViewById(R.id.re_pinjia);
            view.setTag(item);
        } else {
            view = arg1;
            item = (ListViewItem) view.getTag();
        }
        LLListModel oh = list.get(position);
        // getUid here and getCat_id below must return non-null models, or binding throws
        // NullPointerException.
        LLUserModel uid = oh.getUid();
        imageLoader.displayImage(uid.getAvatar(), item.img, SHTApp.options_cacheOnDisc_HeadImg);
        item.name.setText(uid.getNickname());
        if (!TextUtils.isEmpty(oh.getAddress())) {
            // A non-empty address gets a "- " prefix.
            item.address.setText("- " + oh.getAddress());
        } else {
            // recycled rows must not keep the previous address
            item.address.setText("");
        }
        item.time.setText(oh.getCreate_time());
        // The title view is hidden for an empty title rather than left blank.
        if (!TextUtils.isEmpty(oh.getAricle_title())) {
            if (item.content.getVisibility() != View.VISIBLE)
                item.content.setVisibility(View.VISIBLE);
            item.content.setText(oh.getAricle_title());
        } else {
            if (item.content.getVisibility() != View.GONE)
                item.content.setVisibility(View.GONE);
        }
        ArrayList<String> imglist = oh.getAricle_img();

        // A null or empty image list hides the grid entirely.
        if (imglist == null || imglist.size() == 0) {
            if (item.gridview.getVisibility() != View.GONE)
                item.gridview.setVisibility(View.GONE);
        } else {
            if (item.gridview.getVisibility() != View.VISIBLE)
                item.gridview.setVisibility(View.VISIBLE);
            int num;
            // The row count is the image count divided by three, rounded up, so the count assumes
            // three images per row. For example, 4 images give 1 plus 1, so 2 rows, and the grid
            // height becomes twice the width100 dimension; 6 images give exactly 2 rows.
            if (imglist.size() % 3 == 0) {
                num = imglist.size() / 3;
            } else {
                num = imglist.size() / 3 + 1;
            }
            int dh = (int) (mycontext.getResources()
                    .getDimension(R.dimen.width100) * num);
            // A new inner adapter is built on each bind, with the application context.
            LLGridViewAdapter adapter = new LLGridViewAdapter(mycontext.getApplicationContext());
            // The height is fixed by hand so the grid shows all its rows inside the list row;
            // these are LinearLayout params, matching the grid's parent type.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dh);
            item.gridview.setLayoutParams(lp);
            adapter.setList(imglist);
            item.gridview.setAdapter(adapter);
            // position is the outer row captured at bind time, and position1 is the tapped image's
            // index in imglist.
            item.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position1, long id) {
                    if (null != onClickItemLL) {
                        onClickItemLL.onClickGridImg(position, position1);
                    }
                }
            });
            // The inner adapter also gets the outer position and the same listener, as a second
            // route for image taps.
            adapter.setOnClickItemLL(position,onClickItemLL);
            // After binding, the grid is set non-clickable, unpressed and disabled.
            item.gridview.setClickable(false);
            item.gridview.setPressed(false);
            item.gridview.setEnabled(false);
        }

        LLFromModel catmodel = oh.getCat_id();
        item.from.setText(catmodel.getCat_name());
        // The like count is turned into text by string concatenation.
        item.tv_dz.setText("" + oh.getAricle_praise_num());
        item.tv_pj.setText(oh.getAricle_comment_num());
        // Only the like area is wired here; no code in this adapter calls onClickMain or pj.
        item.re_dianzan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点赞
                if (null != onClickItemLL) {
                    onClickItemLL.dianZan(position);
                }
            }
        });


        // A zan of 1 marks the post as liked by this user, giving teal text and the dzselect icon;
        // any other value restores grey and the plain dz icon.
        if (oh.getZan() == 1) {
            item.tv_dz.setTextColor(Color.parseColor("#06c1ae"));
            item.tv_dz.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dzselect, 0, 0, 0);
        } else {
            item.tv_dz.setTextColor(Color.parseColor("#666666"));
            item.tv_dz.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dz, 0, 0, 0);
        }
        return view;
    }

    /**
     * Set by the host screen; when it is null, like and image taps do nothing.
     */
    interOnClickItemLL onClickItemLL;

    public interOnClickItemLL getOnClickItemLL() {
        return onClickItemLL;
    }

    public void setOnClickItemLL(interOnClickItemLL onClickItemLL) {
        this.onClickItemLL = onClickItemLL;
    }

    /**
     * Callbacks for row actions; every position passed is the outer row index.
     */
    public interface interOnClickItemLL {
        void onClickMain(int position);

        void onClickGridImg(int position, int position1);

        void pj(int position);

        void dianZan(int position);
    }

}
