/*
 * Shows the details of a room category from a HotelFatherModel: a title, labelled lines of text
 * and a swipeable picture pager with one dot per picture. The constructor stores the model, the
 * context and the dot size before calling the setContentView override, because that override and
 * loadAdvImg read all three. A page change moves the highlight between dots through prePosition. A
 * click on OK or on the root view tells the listener and then dismisses the dialog.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.TakeOutAdvAdapter;
import com.torvinex.yxz.model.HotelFatherModel;

import java.util.ArrayList;
import java.util.List;

public class HotelFatherDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener mClickListener;
    private Button okBtn;
    private RelativeLayout rl_viewpager;
    private ViewPager advPager = null;
    private Context context;
    private static final int LOOPINDEX = 1;
    private static final int LOOPIMGTIME = 5 * 1000;// 循环图步长
    /**
     * Set to the selected page index by onPageSelected.
     */
    private int what = 0;// 循环图片索引位置
    /**
     * False while a finger is down or moving on the pager, true again once it lifts.
     */
    private boolean isContinue = true;


    private List<View> topViewList;// 顶部图片集合
    private int topImgLength;// 顶部广告数量
    private HotelFatherModel fatherModel;

    /**
     * Index of the dot that is highlighted, so the next page change can restore its normal
     * drawable.
     */
    private int prePosition=0;// 图片的前一个位置（用于改变圆点背景时使用）
    /**
     * Used as both width and height of each dot, in pixels taken from the dimension resource.
     */
    private int pointMargin;
    private LinearLayout indicatePoints;
    /**
     * The field order matters: fatherModel and context must be set before setContentView, which
     * builds the pager and the text from them.
     */
    public HotelFatherDialog(Context context, HotelFatherModel fatherModel) {
        super(context, R.style.interactiveDialog);
        this.fatherModel=fatherModel;
        this.context=context;
        pointMargin = (int) context.getResources().getDimension(R.dimen.margintop5);
        setContentView(R.layout.dialog_hotel_father);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == 0)
            return;

        super.setContentView(layoutResID);
        findViewById(R.id.root_view).setOnClickListener(this);

        TextView titleView = findViewById(R.id.dialog_title);
        rl_viewpager=findViewById(R.id.rl_viewpager);
        advPager = findViewById(R.id.mvp_Ad);
        indicatePoints = findViewById(R.id.ll_points);
        // Runs before the text is filled; it hides the pager row when the model has no pictures.
        loadAdvImg();

        titleView.setText(fatherModel.cat_name);
        ((TextView) findViewById(R.id.tv_zc)).setText(SHTApp.getForeign("早餐：") + fatherModel.breakfast_info);
        ((TextView) findViewById(R.id.tv_window)).setText(SHTApp.getForeign("窗户：") + fatherModel.window_info);
        ((TextView) findViewById(R.id.tv_fooller)).setText(SHTApp.getForeign("楼层：") + fatherModel.floor_info);
        ((TextView) findViewById(R.id.tv_mj)).setText(SHTApp.getForeign("面积：") + fatherModel.room_size);
        ((TextView) findViewById(R.id.tv_cx)).setText(SHTApp.getForeign("床型：") + fatherModel.bed_info);
        ((TextView) findViewById(R.id.tv_nectwork)).setText(SHTApp.getForeign("网络：") + fatherModel.network_info);
        ((TextView) findViewById(R.id.tv_qt)).setText(SHTApp.getForeign("其他信息：") + fatherModel.cat_info);
        okBtn = (Button) findViewById(R.id.dialog_ok);
        okBtn.setText(SHTApp.getForeign("确定"));
        okBtn.setOnClickListener(this);
    }


    /**
     * Builds one stretched (FIT_XY) ImageView per picture URL and loads each through Glide, then
     * adds dots only when there is more than one picture. For example, three pictures give three
     * dots, with the first one focused.
     */
    private void loadAdvImg() {
        if (fatherModel==null||fatherModel.cat_pic_list.size() == 0){
            rl_viewpager.setVisibility(View.GONE);
            return;
        }else{
            rl_viewpager.setVisibility(View.VISIBLE);
        }
        // Reached only when the model is non-null and cat_pic_list has at least one entry.
        topImgLength = fatherModel.cat_pic_list.size();
        topViewList = new ArrayList<>();
        for (String a : fatherModel.cat_pic_list) {
            ImageView img = new ImageView(context);
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(a).into(img);
            topViewList.add(img);
        }
        if (topViewList == null) {
            return;
        }
        // Clearing the old dots keeps repeated calls from stacking extra indicators.
        if (indicatePoints.getChildCount() > 0) {
            indicatePoints.removeAllViews();
        }
        for (int i = 0; i < topViewList.size(); i++) {
            // 为ViewPager添加点
            if (topViewList.size() == 1) {// 只有一页，隐藏圆点
                break;
            }
            View pointView = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointMargin, pointMargin);
            // This margin is a raw pixel value, unlike the dot size, which comes from a dimension
            // resource.
            layoutParams.leftMargin = 8;
            pointView.setLayoutParams(layoutParams);
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.ic_page_indicator_focused);
            } else {
                pointView.setBackgroundResource(R.drawable.ic_page_indicator);
            }
            indicatePoints.addView(pointView);
        }
        advPager.setAdapter(new TakeOutAdvAdapter(topViewList));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returns false so the pager still gets the event and swipes as usual; the listener only
        // tracks isContinue.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public void setCancelTitle(String title) {

    }

    public void setOkTitle(String title) {
        if (okBtn != null) {
            okBtn.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            if (mClickListener != null)
                mClickListener.onOk();
        } else {
            if (mClickListener != null)
                mClickListener.onCancel();
        }

        dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Moves the focused drawable from the previous dot to the new page's dot. For example, going
     * from page 0 to page 2 resets dot 0, focuses dot 2 and stores 2 in prePosition.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            what = position;
            indicatePoints.getChildAt(prePosition).setBackgroundResource(R.drawable.ic_page_indicator);
            indicatePoints.getChildAt(position).setBackgroundResource(R.drawable.ic_page_indicator_focused);
            prePosition = position;
        }
    }
}
