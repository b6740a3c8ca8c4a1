/*
 * Stand-in for the BestPay (Yizhifu) SDK's com.bestpay.app.PaymentTask (billing, not served by Maven Central).
 * Plain stand-in: a payment is never made. pay() answers the activity that asked, as the SDK's pay screen does, through
 * its onActivityResult with request code 1000 and Activity.RESULT_CANCELED, posted on the main thread. Only a test's own
 * call to answerNextPaymentWith may set the answer of the next payment otherwise; each payment takes that answer once.
 */
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PaymentTask {

    /** The request code the pay screen answers with. */
    public static final int REQUEST_CODE = 1000;

    private static int nextAnswer = Activity.RESULT_CANCELED;

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the result code the next payment answers with (then back to RESULT_CANCELED). */
    public static synchronized void answerNextPaymentWith(int resultCode) {
        nextAnswer = resultCode;
    }

    private static synchronized int takeAnswer() {
        int answer = nextAnswer;
        nextAnswer = Activity.RESULT_CANCELED;
        return answer;
    }

    public void pay(String payInfo) {
        final int resultCode = takeAnswer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, resultCode, null);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot answer the payment", e);
                }
            }
        });
    }
}
