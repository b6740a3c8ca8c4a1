/*
 * Replacement for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served by Maven Central), written
 * from the app's calls: a dialog with a button bar (取消 cancel, 确定 confirm) over one NumberPicker wheel for each
 * field the type shows (year, month, day, hours, minutes, seconds). The wheels keep to the range (setRangDate) and to
 * the days of the month; turning one tells the change listener; confirm hands the picked date/time and the view given
 * to show(View) to the select listener and closes the dialog; cancel tells the cancel listener and closes it.
 * It is always shown as a dialog.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final LinearLayout dialogContainerLayout;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar current = Calendar.getInstance();
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        if (builder.date != null) {
            current.setTimeInMillis(builder.date.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) {
                // a field without a wheel counts from its start (midnight, 0 seconds)
                if (FIELDS[i] != Calendar.YEAR && FIELDS[i] != Calendar.MONTH && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                    current.set(FIELDS[i], 0);
                }
            }
        }
        current.set(Calendar.MILLISECOND, 0);
        clamp();

        dialogContainerLayout = new LinearLayout(context);
        dialogContainerLayout.setOrientation(LinearLayout.VERTICAL);
        dialogContainerLayout.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.builder.cancelListener != null) {
                    TimePickerView.this.builder.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.builder.timeSelectListener != null) {
                    TimePickerView.this.builder.timeSelectListener.onTimeSelect(current.getTime(), clickView);
                }
                dismiss();
            }
        });
        View space = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogContainerLayout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type != null && i < builder.type.length && builder.type[i]) {
                final int field = FIELDS[i];
                NumberPicker wheel = new NumberPicker(context);
                wheel.setWrapSelectorWheel(false);
                wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        turned(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    }
                });
                wheels[i] = wheel;
                wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        dialogContainerLayout.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshWheels();

        FrameLayout root = new FrameLayout(context);
        root.addView(dialogContainerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
    }

    /** The dialog the picker shows in. */
    public Dialog getDialog() {
        // Never null here; in Android-PickerView this is null unless the builder asked for
        // isDialog(true).
        return dialog;
    }

    /** The picker's own layout (button bar and wheels), inside the dialog's frame. */
    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }

    /** Shows the picker for the view v (handed back to the select listener). */
    public void show(View v) {
        this.clickView = v;
        dialog.show();
    }

    private void dismiss() {
        dialog.dismiss();
    }

    private void turned(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day within the new month (31 March -> February gives 28/29 February)
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        clamp();
        refreshWheels();
        if (builder.timeSelectChangeListener != null) {
            builder.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
        }
    }

    private void clamp() {
        if (builder.startDate != null && current.before(builder.startDate)) {
            current.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && current.after(builder.endDate)) {
            current.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    /** Gives each wheel the range the fields before it allow, and the current value. */
    private void refreshWheels() {
        boolean atStart = builder.startDate != null;
        boolean atEnd = builder.endDate != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? 1900 : current.getActualMinimum(field);
            int max = field == Calendar.YEAR ? 2100 : current.getActualMaximum(field);
            if (atStart) {
                min = Math.max(min, builder.startDate.get(field));
            }
            if (atEnd) {
                max = Math.min(max, builder.endDate.get(field));
            }
            int value = current.get(field);
            // the next field is bounded only while this one is at its bound
            atStart = atStart && value == builder.startDate.get(field);
            atEnd = atEnd && value == builder.endDate.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                int shift = field == Calendar.MONTH ? 1 : 0;
                wheel.setMinValue(min + shift);
                wheel.setMaxValue(max + shift);
                wheel.setValue(value + shift);
            }
        }
    }
}
