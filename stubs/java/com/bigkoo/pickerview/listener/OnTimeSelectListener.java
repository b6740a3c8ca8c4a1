/*
 * Replacement for com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView, not served by Maven
 * Central), written from the app's calls: told the picked date/time when the picker's confirm button is pressed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** date: the picked date/time; v: the view the picker was shown for (show(View)), or null. */
    void onTimeSelect(Date date, View v);
}
