/*
 * Watches for SMS content changes and, shortly after each change, reads the inbox through
 * SmsContent. It passes the body of the first message to the handler given at construction, as a
 * message whose what, arg1 and arg2 are all 1.
 */
package com.torvinex.yxz.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.torvinex.yxz.model.SmsInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @file 监听短信接收工具
 */

public class SmsReceiverCS extends ContentObserver {

    private Activity activity;
    private Handler handler;
    private List<SmsInfo> infos;

    public SmsReceiverCS(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Uri inboxUri = Uri.parse(Strs.SYS_SMSCONTENT);
        // The query runs on a Timer thread 800 ms after the change rather than inside onChange,
        // and each change starts a new Timer.
        final SmsContent smscontent = new SmsContent(activity, inboxUri);
        //防止正好执行方法 自查不到
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // infos is overwritten on every run; only element 0 is used, and nothing is sent
                // when the list is empty.
                infos = smscontent.getSmsInfo();
                if (infos.size() > 0) {
                    System.out.println(infos.size() + "--" + infos.get(0).getSmsbody());
                    // sendMessage queues the body to the handler's own thread, so the receiver
                    // handles it there and not on the Timer thread.
                    Message message = handler.obtainMessage(1, 1, 1, infos.get(0).getSmsbody());
                    handler.sendMessage(message);
                }
            }
        },800);
        super.onChange(selfChange);
    }


}
