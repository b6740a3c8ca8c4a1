/*
 * Replacement for com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener (QuickSideBar, not served by Maven
 * Central), written from the app's calls: told which letter of a QuickSideBarView the finger is on.
 */
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    /** letter: the letter touched; position: its index in the bar; y: the middle of the letter in the bar. */
    void onLetterChanged(String letter, int position, float y);

    /** true while a finger is on the bar. */
    void onLetterTouching(boolean touching);
}
