/*
 * Shows a list of plain strings one 20 dp row at a time and cycles through them. setData inflates
 * one row per string, limits this layout to a single row's height and starts mHandler. Each tick
 * starts a one-row slide from offset 0 and calls resetView, which moves the first string to the
 * end and rebinds every row. mScroller animates the offset through computeScroll. For ["x", "y",
 * "z"], "x" slides away as "y" appears; the tick turns the list into ["y", "z", "x"] and resets
 * the offset to 0, so "y" stays on top and "z" slides in next.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HeadLineTitleModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class ScrollTopViewNew2 extends LinearLayout {
    /**
     * Serves as both the tick delay and the slide length.
     */
    private final int DURING_TIME = 5000; // ms

    private List<String> articleList;
    /**
     * Captured in setData as the number of rows to rebind.
     */
    int size;
    private Scroller mScroller;
    private InterFaces.OnAdapterClickListener<HeadLineTitleModel> click;
    //每一项的高度，也是每次滚动的距离 dp
    private int how = 20;

    public ScrollTopViewNew2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTopViewNew2(Context context) {
        super(context);
        init();
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Removing what 0 first keeps only one tick queued.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
            //将顶部view向上滚动对应的距离
            smoothScrollBy(0, Utils.dip2px(how));
            //重置view，将第一项移到末尾
            resetView();
        };
    };

    private void init() {
        mScroller = new Scroller(getContext());
    }

    public void setData(List<String> articleList) {
        this.articleList = articleList;
        if (articleList != null) {
            // Clearing the children first means every row below is newly inflated.
            removeAllViews();
            Log.i("tag", articleList.size() + "");
            size = articleList.size();
            for (int i = 0; i < size; i++) {
                addContentView(i);
            }
            // Layout params must already be present; one row's height shows exactly one string.
            getLayoutParams().height = Utils.dip2px(how);
            cancelAuto();
            // Any running slide is dropped and the offset reset, so display starts at the first
            // string.
            mScroller.forceFinished(true);
            scrollTo(0, 0);
            // No timer or slide starts for fewer than two strings.
            if (articleList.size() > 1) {
                mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
                smoothScrollBy(0, Utils.dip2px(how));
            }
        }
    }

    public void setClickListener(InterFaces.OnAdapterClickListener<HeadLineTitleModel> click) {
        this.click = click;
    }


    /**
     * 将顶部view移动到底部
     */
    private void resetView() {
        if (articleList != null && articleList.size() > 1) {
            //删除移出view中的第一项，添加到最后
            String t= articleList.get(0);
            // Mutates the list passed to setData, which must therefore accept remove and add.
            articleList.remove(0);
            articleList.add(t);
            //重新赋值所有的view
            for (int i = 0; i < size; i++) {
                addContentView(i);
            }

        }
    }

    public void cancelAuto() {
        mHandler.removeMessages(0);
    }


    private class ViewHolder {
        TextView tv_cat_name,tv_desc;
    }

    private void addContentView(int k) {
        ViewHolder holder;
        // Reuses an existing row through its tagged ViewHolder; only a new index inflates
        // myheadnew2.
        if (k < getChildCount()) {
            holder = (ViewHolder) getChildAt(k).getTag();
        } else {
            holder = new ViewHolder();
            View view = View.inflate(getContext(), R.layout.myheadnew2, null);
            holder.tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
            view.setTag(holder);
            addView(view, LayoutParams.MATCH_PARENT,Utils.dip2px(how));
        }
        String model = articleList.get(k);
        holder.tv_cat_name.setText(model);
    }

    public void stopScroll() {
        // Removes all queued ticks; any slide in progress still runs to its end.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startScoll() {
        // Does not clear pending ticks; duplicates merge on the next handled tick.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (articleList != null && articleList.size() > 1) {
            //生成平滑移动的动画
            mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, DURING_TIME);
            // Every slide starts at y 0; invalidate makes the next draw run computeScroll.
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Applies the current offset each frame and requests another frame until the slide ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

}
