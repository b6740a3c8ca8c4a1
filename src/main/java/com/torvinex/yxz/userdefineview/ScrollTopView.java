/*
 * Shows a list of headline rows one row at a time, sliding up by one row every five seconds and
 * then rotating the list so the next item takes the top place. setData inflates one row per item,
 * shrinks this layout to one row's height and starts the cycle. Each mHandler tick starts a new
 * slide from offset 0 and calls resetView, which moves the first item to the end and rebinds every
 * row. mScroller drives the slide through computeScroll. For example, with [A, B, C], A slides out
 * as B slides in; at the tick the list becomes [B, C, A], the offset restarts at 0 still showing
 * B, and C slides in next.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.interfaces.InterFaces;
import com.torvinex.yxz.model.HeadLineTitleModel;
import com.torvinex.yxz.util.Utils;

import java.util.List;

public class ScrollTopView extends LinearLayout {
    /**
     * Used both as the delay between ticks and as the length of each slide, so one slide fills the
     * whole interval.
     */
    private final int DURING_TIME = 5000; // ms

    private List<HeadLineTitleModel> articleList;
    /**
     * Row count taken in setData; it keeps matching the list size because rotation neither adds
     * nor removes items.
     */
    int size;
    private Scroller mScroller;
    private InterFaces.OnAdapterClickListener<HeadLineTitleModel> click;
    //每一项的高度，也是每次滚动的距离 dp
    private int how = 40;

    public ScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTopView(Context context) {
        super(context);
        init();
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Removing pending ticks first makes duplicate messages, such as those from an extra
            // startScoll call, collapse into one on the next tick.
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

    public void setData(List<HeadLineTitleModel> articleList) {
        this.articleList = articleList;
        if (articleList != null) {
            // Starting with no children makes addContentView inflate a fresh row for every item.
            removeAllViews();
            Log.i("tag", articleList.size() + "");
            size = articleList.size();
            for (int i = 0; i < size; i++) {
                addContentView(i);
            }
            // Layout params must already exist, for example from inflation, or this throws;
            // setting them to one row's height leaves a single row visible.
            getLayoutParams().height = Utils.dip2px(how);
            cancelAuto();
            // Stopping any running slide and resetting the offset puts the first item back at the
            // top before the new cycle starts.
            mScroller.forceFinished(true);
            scrollTo(0, 0);
            // An empty or one-item list gets its rows but no timer and no slide.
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
            HeadLineTitleModel t= articleList.get(0);
            // The caller's list is rotated in place, so it must support remove and add whenever it
            // holds more than one item.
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
        TextView nameTv,nameTv2;
        ImageView redpoint;
    }

    private void addContentView(int k) {
        ViewHolder holder;
        // An existing row is reused through the ViewHolder stored in its tag; only an index past
        // the current child count inflates a new row.
        if (k < getChildCount()) {
            holder = (ViewHolder) getChildAt(k).getTag();
        } else {
            holder = new ViewHolder();
            View view = View.inflate(getContext(), R.layout.myhead, null);
            holder.nameTv = (TextView) view.findViewById(R.id.tv);
            holder.nameTv2 = (TextView) view.findViewById(R.id.tv2);
            holder.redpoint = (ImageView) view.findViewById(R.id.redpoint);
            view.setTag(holder);
            addView(view, LayoutParams.MATCH_PARENT,Utils.dip2px(how));
        }
        HeadLineTitleModel model = articleList.get(k);
        holder.nameTv.setText("[" + model.cat_name + "] " + model.title);
        // TextUtils.isEmpty also treats null as empty, so a null title2 hides the red point and
        // clears the second line.
        if (TextUtils.isEmpty(model.title2)) {
            holder.redpoint.setVisibility(GONE);
            holder.nameTv2.setText("");
        } else {
            holder.redpoint.setVisibility(VISIBLE);
            holder.nameTv2.setText("[" + model.cat_name + "] " + model.title2);
        }
    }

    public void stopScroll() {
        if (mHandler != null) {
            // Drops every pending message, not only what 0 as cancelAuto does; a slide already
            // running in mScroller still finishes.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startScoll() {
        if (mHandler != null) {
            // Queues a tick without removing pending ones; the handler merges any duplicates on
            // its next tick.
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
        }
    }

    public void smoothScrollBy(int dx, int dy) {
        if (articleList != null && articleList.size() > 1) {
            //生成平滑移动的动画
            mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, DURING_TIME);
            // startScroll always begins at y 0, so each slide runs from 0 to dy, for example 0 to
            // 40 dp in pixels here; invalidate leads to computeScroll on the next draw.
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the slide runs, and postInvalidate keeps frames coming
        // until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

}
