/*
 * Shows a list of news items one 20 dp row at a time, each row showing a category and a title.
 * Every DURING_TIME a slide of one row starts from offset 0, and resetView then moves the first
 * item to the end and rebinds all rows. The effect is a ticker that keeps cycling through the
 * items. setData builds the rows and starts the timer; mHandler repeats it; mScroller animates the
 * offset through computeScroll. With [A, B], A slides up to reveal B; at the next tick the list
 * becomes [B, A] and the offset jumps back to 0, so B stays in view while A slides in below it.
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
import com.torvinex.yxz.model.NewsModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class ScrollTopViewNew extends LinearLayout {
    /**
     * Tick period and slide length are the same value, so each slide ends just as the next tick
     * starts the next one.
     */
    private final int DURING_TIME = 5000; // ms

    private List<NewsModel> articleList;
    /**
     * Equal to the list size from setData; resetView loops over this many rows.
     */
    int size;
    private Scroller mScroller;
    private InterFaces.OnAdapterClickListener<HeadLineTitleModel> click;
    //每一项的高度，也是每次滚动的距离 dp
    private int how = 20;

    public ScrollTopViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTopViewNew(Context context) {
        super(context);
        init();
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Keeps at most one pending tick: any extra queued message is removed before the next
            // one is posted.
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

    public void setData(List<NewsModel> articleList) {
        this.articleList = articleList;
        if (articleList != null) {
            // With every child removed, each index in the loop below inflates a new row.
            removeAllViews();
            Log.i("tag", articleList.size() + "");
            size = articleList.size();
            for (int i = 0; i < size; i++) {
                addContentView(i);
            }
            getLayoutParams().height = Utils.dip2px(how);
            // cancelAuto here keeps a single pending tick even if setData is called again, and a
            // shorter list starts again from the top row.
            cancelAuto();
            // Halting the current slide and scrolling to 0 makes the new list start from its first
            // row.
            mScroller.forceFinished(true);
            scrollTo(0, 0);
            // One item or none means no ticks and no slide, since there is nothing to cycle to.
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
            NewsModel t= articleList.get(0);
            // Rotates the caller's own list, which therefore has to be mutable once it holds two
            // or more items.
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
        // Rows past the current child count are inflated; earlier rows are reused through the
        // ViewHolder kept in their tag.
        if (k < getChildCount()) {
            holder = (ViewHolder) getChildAt(k).getTag();
        } else {
            holder = new ViewHolder();
            View view = View.inflate(getContext(), R.layout.myheadnew, null);
            holder.tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
            addView(view, LayoutParams.MATCH_PARENT,Utils.dip2px(how));
        }
        NewsModel model = articleList.get(k);
        holder.tv_cat_name.setText(model.cat_name);
        holder.tv_desc.setText(model.title);
    }

    public void stopScroll() {
        if (mHandler != null) {
            // Clears all pending messages; a slide already in progress is left to finish because
            // mScroller is not stopped.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startScoll() {
        if (mHandler != null) {
            // Adds a tick on top of any pending ones; the handler reduces them to one when it next
            // runs.
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (articleList != null && articleList.size() > 1) {
            //生成平滑移动的动画
            mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, DURING_TIME);
            // The slide always starts at y 0 and lasts DURING_TIME; invalidate makes the next draw
            // call computeScroll.
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While the slide runs, each frame applies the current offset and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

}
