/*
 * Replacement for com.bigkoo.pickerview.listener.OnTimeSelectChangeListener (Android-PickerView, not served by Maven
 * Central), written from the app's calls: told the date/time each time a wheel of the picker is turned.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
