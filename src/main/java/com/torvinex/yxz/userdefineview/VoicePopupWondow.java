/*
 * Speech search runs on the `listening` flag, which the buttons, `showAtLocation`, `dismiss` and
 * `onEvent` all share. `showAtLocation` sets it and sends "asr.start", and results come back
 * through `onEvent`. On the first final result, `onEvent` clears the flag, closes the popup and
 * passes the words to `seccess`. A finish event that carries an error only shows the failure text
 * and leaves the popup open. `dismiss` sends "asr.cancel" only while the flag is still set, so a
 * session that already ended is never cancelled.
 */
package com.torvinex.yxz.userdefineview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.torvinex.yxz.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The voice search popup: while shown it listens through the speech recogniser ("asr") and hands
 * the first final result to Onclicks.seccess; "type instead" (Onclicks.shoudong) leaves for the
 * typed search. It closes on either, and the recogniser is cancelled whenever it closes.
 */
public class VoicePopupWondow extends PopupWindow implements EventListener {

    public interface Onclicks {
        /** The user chose to type the search words. */
        void shoudong();

        /** The recogniser heard these words. */
        void seccess(String name);
    }

    /**
     * May be null when the factory returns none; every `send` is guarded, so the popup then still
     * shows but never listens.
     */
    private final EventManager asr;
    private final TextView status;
    private Onclicks onclicks;
    /**
     * True from "asr.start" until a final result, a finish event or `dismiss`; it decides whether
     * done sends "asr.stop" and whether `dismiss` sends "asr.cancel".
     */
    private boolean listening;

    public VoicePopupWondow(Context context) {
        super(context);
        asr = EventManagerFactory.create(context, "asr");
        if (asr != null) {
            asr.registerListener(this);
        }

        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. density 2 gives 40 px, used for the outer padding and the gap
        // above the buttons.
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xffffffff);

        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        status.setTextSize(18);
        status.setTextColor(0xff333333);
        status.setText(R.string.core_b_voice_speak);
        content.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        Button done = new Button(context);
        done.setText(R.string.core_b_voice_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the speech; the result then comes as a final result event.
                if (asr != null && listening) {
                    asr.send("asr.stop", null, null, 0, 0);
                }
            }
        });
        Button manual = new Button(context);
        manual.setText(R.string.core_b_voice_manual);
        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recogniser is cancelled here, before the listener is told, so no result can
                // arrive once typed search has begun.
                dismiss();
                if (onclicks != null) {
                    onclicks.shoudong();
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(manual, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // 80% of the screen width, e.g. 1080 px gives 864 px.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Only the white content is visible; a touch outside closes the popup through `dismiss`,
        // which also cancels a running session.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnclicks(Onclicks onclicks) {
        this.onclicks = onclicks;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // An earlier failed session may have left the failure text, so each showing starts from
        // the prompt again.
        status.setText(R.string.core_b_voice_speak);
        if (asr != null) {
            // Set before starting so that done and `dismiss` act on this session.
            listening = true;
            asr.send("asr.start", "{\"accept-audio-volume\":false}", null, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        if (asr != null && listening) {
            // Cleared first, so a second `dismiss` sends no second cancel.
            listening = false;
            asr.send("asr.cancel", null, null, 0, 0);
        }
        super.dismiss();
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Final results also come as "asr.partial" events; `finalResult` keeps only those whose
        // result_type is final_result.
        if ("asr.partial".equals(name)) {
            String words = finalResult(params);
            if (words != null) {
                // Cleared before `dismiss` so that closing sends no cancel for a session that
                // already produced its words.
                listening = false;
                dismiss();
                if (onclicks != null) {
                    onclicks.seccess(words);
                }
            }
        } else if ("asr.finish".equals(name)) {
            // The session is over, so done no longer sends a stop and closing sends no cancel. An
            // "error" key with a value other than 0, e.g. "error":3, shows the failure text;
            // "error":0 or no error key leaves the text unchanged.
            listening = false;
            if (params != null && params.contains("\"error\"") && !params.contains("\"error\":0")) {
                status.setText(R.string.core_b_voice_failed);
            }
        }
    }

    /**
     * The first words of a final result, or null for a partial one or an unreadable answer.
     */
    private static String finalResult(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // E.g. {"result_type":"final_result","results_recognition":["tea "]} gives "tea";
            // result_type "partial_result" gives null.
            if (!"final_result".equals(json.optString("result_type"))) {
                return null;
            }
            JSONArray results = json.optJSONArray("results_recognition");
            if (results == null || results.length() == 0) {
                return null;
            }
            // Only the first candidate is used; blank or whitespace-only text counts as no result.
            String words = results.optString(0).trim();
            return words.length() == 0 ? null : words;
        } catch (Exception e) {
            // Null params make the JSONObject constructor throw, so they also end here as null.
            return null;
        }
    }
}
