/*
 * Asks for a birthday through a year-month-day picker that is built once in setContentView.
 * Tapping et_age opens the picker. A chosen date is stored in birthDay as yyyy-MM-dd and shown as
 * dd/MM/yyyy. OK passes birthDay to the listener and refuses with a toast while no date has been
 * chosen, and cancel calls onCancel. Both of those buttons then dismiss the dialog.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.interfaces.InterFaces;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InputAgeDialog extends Dialog implements View.OnClickListener {
    private InterFaces.OnDialogClickListenerNew mClickListener;

    private Button okBtn;

    private Button dialog_cancel;
    private TextView titleView;
    private TextView descView;
    private TextView et_age;
    private View li_main;
    /**
     * Stays null until a date is picked; for example, 2 March 1990 is stored as "1990-03-02" and
     * shown as "02/03/1990".
     */
    private String birthDay;
    private TimePickerView pvTime;
    private Context context;

    /**
     * context must be set before setContentView, because initTimePicker builds the picker with it.
     */
    public InputAgeDialog(Context context) {
        super(context, R.style.interactiveDialog);
        this.context=context;
        setContentView(R.layout.dialog_input_age);
    }

    /**
     * Works only after construction, because descView is assigned inside setContentView.
     */
    public void setGravity() {
        descView.setGravity(Gravity.LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID == 0)
            return;

        super.setContentView(layoutResID);
        // The root view is registered here, but onClick's switch has no case for its id, so
        // tapping it does nothing.
        findViewById(R.id.root_view).setOnClickListener(this);

        titleView = findViewById(R.id.dialog_title);
        titleView.setText(SHTApp.getForeign("请输入您的生日信息"));
        descView = findViewById(R.id.dialog_description);

        okBtn = (Button) findViewById(R.id.dialog_ok);
        okBtn.setText(SHTApp.getForeign("确定"));
        et_age = (TextView) findViewById(R.id.et_age);
        et_age.setText(SHTApp.getForeign("请点击输入生日"));
        dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
        dialog_cancel.setText(SHTApp.getForeign("取消"));
        dialog_cancel.setOnClickListener(this);
        li_main = findViewById(R.id.li_main);

        okBtn.setOnClickListener(this);
        et_age.setOnClickListener(this);
        initTimePicker();
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so this lower bound is 1 February 1900.
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        int dateInt = endDate.get(Calendar.DAY_OF_MONTH);
        int month = endDate.get(Calendar.MONTH);
        int year = endDate.get(Calendar.YEAR);
        // Resets the date to the current day, which keeps the time of day, so the upper bound is
        // now and future dates cannot be picked.
        endDate.set(year, month, dateInt);
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                birthDay = getTimeString(date);
                et_age.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .build();

        // Places the picker full width at the bottom with zero side margins, a slide animation and
        // a 30% dim behind it.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }


    private String getTime(Date date) {
        // Uses the default locale, so the digits follow the device
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(date);
    }
    private String getTimeString(Date date) {
        // Locale.US keeps the stored value in ASCII digits, whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(date);
    }
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSummary(String summary) {
        if (descView != null) {
            descView.setText(summary);
        }
    }

    public void setOkTitle(String title) {
        if (okBtn != null) {
            okBtn.setText(title);
        }
    }

    /**
     * Only et_age, dialog_cancel and dialog_ok have cases; any other id falls through with no
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_age:
                if (pvTime != null) {
                    pvTime.show(li_main);
                }
                break;
            case R.id.dialog_cancel:
                if (mClickListener != null)
                    mClickListener.onCancel();
                dismiss();
                break;
            case R.id.dialog_ok:
                // Returning here leaves the dialog open so the user can still pick a date.
                if (TextUtils.isEmpty(birthDay)){
                    Toast.makeText(context, "请点击输入生日！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mClickListener != null)
                    mClickListener.onOk(birthDay);
                dismiss();
                break;
        }
    }

    public void setOnDialogClickListener(InterFaces.OnDialogClickListenerNew listener) {
        mClickListener = listener;
    }


}
