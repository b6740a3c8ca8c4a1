/*
 * Builds event managers by name and supplies the base for managers that handle commands on a
 * Looper thread. create checks the context and the name, picks a concrete manager, and passes it
 * through EventContext.loggerIt tagged with the name; an unmatched name gets a manager that
 * ignores every call. AbsStreamManager sends both send and publishEvent through one Handler, so
 * commands and listener callbacks run in posting order on the thread whose Looper was current at
 * construction. SlotsEventManager uploads a slot word list over HTTP on a worker thread and
 * reports the outcome as a "slot.finish" event through that Handler.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.voicerecognition.android.Device;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManagerFactory {

    /**
     * Shared by SlotsEventManager to trace the upload response and log upload failures.
     */
    public static final Logger logger = Logger.getLogger("EventManagerFactory");

    /**
     * Same as the three-argument create, with no plugins value.
     */
    public final static EventManager create(Context context, String name) {
        return create(context, name, null);
    }

    /**
     * Returns null when context is null or when name is null or empty; otherwise it returns a
     * manager.
     */
    public final static EventManager create(Context context, String name, String plugins) {
        if (context == null || !isLegitimacy(name)) {
            return null;
        } else {
            Object ret = null;
            if ("asr".equals(name)) {
                ret = new EventManagerAsrWrapper(context);
            }
            if ("tts".equals(name)) {
            }
            if ("wp".equals(name)) {
                ret = new EventManagerWp(context);
            }
            if ("slot".equals(name)) {
                ret = new SlotsEventManager(context);
            }
            // No manager matched, so a warning is logged and a stub is returned whose methods do
            // nothing, letting callers use the result without a null check.
            if (ret == null) {
                Log.w(TAG, name + " not found!");
                return new EventManager() {
                    @Override
                    public void send(String event, String params, byte[] data, int offset, int length) {
                    }

                    @Override
                    public void registerListener(EventListener listener) {
                    }

                    @Override
                    public void unregisterListener(EventListener listener) {
                    }
                };
            } else {
                // The wrapped object is cast back to EventManager; the tag is the name plus
                // "_manager" and a tab, e.g. "asr_manager\t".
                return (EventManager) new EventContext(context).loggerIt(ret, name + "_manager\t");
            }
        }
    }

    /**
     * True for any non-null, non-empty name; a blank string such as " " passes.
     */
    private static boolean isLegitimacy(String name) {
        if (name != null && !name.equals("")) {
            return true;
        }
        return false;
    }

    public static final String TAG = "EventManagerFactory";

    abstract static class AbsStreamManager implements EventManager {
        /**
         * Bound to the Looper of the constructing thread; Looper.myLooper() is null on a thread
         * without one and the Handler constructor then fails, so managers must be created on a
         * Looper thread such as the main thread.
         */
        private final Handler handler = new Handler(Looper.myLooper());
        /**
         * Guarded by its own monitor because register and unregister may run on any thread while
         * publishEvent iterates on the Handler thread.
         */
        private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

        AbsStreamManager(Context context) {
        }

        /**
         * Returns at once and the work runs later on the Handler thread, so calls from one thread
         * are handled in the order sent; data is passed by reference, so the caller must not reuse
         * the array before the post runs.
         */
        @Override
        public final void send(final String name, final String params,
                               final byte[] data, final int offset, final int length) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendOnUiThread(name, params, data, offset, length);
                }
            });
        }

        abstract void sendOnUiThread(String name, String params,
                                     byte[] data, int offset, int length);

        @Override
        public final void registerListener(EventListener listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        @Override
        public final void unregisterListener(EventListener listener) {
            synchronized (listeners) {
                // Removes only the first entry equal to listener, so one registered twice stays
                // registered once after a single unregister; an unknown listener is ignored.
                for (Iterator<EventListener> iter = listeners.iterator(); iter.hasNext(); ) {
                    EventListener oldListener = iter.next();
                    if (oldListener.equals(listener)) {
                        iter.remove();
                        break;
                    }
                }
            }
        }

        protected final void publishEvent(final String name, final String params,
                                          final byte[] data, final int offset, final int length) {
            // Delivery is posted, so listeners see events on the Handler thread after any commands
            // already queued.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (EventListener listener : listeners) {
                            // A null params becomes "{}", so listeners always receive a JSON
                            // object string.
                            listener.onEvent(name, params == null ? new JSONObject().toString() : params, data, offset, length);
                        }
                        if ("asr.exit".equals(name)) {
                            handler.removeCallbacks(this);
                        }
                    }
                }
            });
        }
    }

    static class TtsEventManager extends AbsStreamManager {

        TtsEventManager(Context context) {
            super(context);
        }

        @Override
        void sendOnUiThread(String name, String params, byte[] data, int offset, int length) {
            if ("start".equals(name)) {

            }
        }
    }

    static class SlotsEventManager extends AbsStreamManager {

        Context mContext;
        static final String SERVER_URL = "https://upl.speech.example/words/add";

        SlotsEventManager(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        void sendOnUiThread(String name, final String params, byte[] data, int offset, int length) {

            // Only "slot.start" is handled; any other name is ignored.
            if ("slot.start".equals(name)) {


                logger.log(Level.FINE, name);

                // The network upload runs on a new thread so the Handler thread is not blocked;
                // the result comes back through publishEvent.
                new Thread() {
                    public void run() {
                        Map<String, Object> result = new HashMap<String, Object>();
                        try {
                            // name and words are required, since getString throws when they are
                            // absent and that ends in the error path; pid and uid default to empty
                            // strings.
                            JSONObject json = new JSONObject(params);
                            String slotName = json.getString("name");
                            String words = json.getString("words");
                            String pid = json.optString("pid");
                            String uid = json.optString("uid");

                            // Each comma-separated word becomes one slot value with fixed
                            // frequency 100, e.g. words "a,b" gives
                            // [{"name":"a","frequency":100},{"name":"b","frequency":100}]; split
                            // keeps empty inner items, so "a,,b" adds an empty name.
                            String[] list = words.split(",");
                            JSONObject request = new JSONObject();
                            request.put("slot_name", slotName);

                            JSONArray slotValueList = new JSONArray();
                            if (list != null) {
                                for (String word : list) {
                                    JSONObject slotValue = new JSONObject();
                                    slotValue.put("name", word);
                                    slotValue.put("frequency", 100);
                                    slotValueList.put(slotValue);
                                }
                            }
                            request.put("slot_value", slotValueList);
                            // An empty uid, whether given or defaulted, is replaced by the device
                            // id.
                            if (uid.equals("")) {
                                uid = Device.getDeviceID(SlotsEventManager.this.mContext);
                            }

                            // glb is a fresh random UUID for each upload.
                            String glb = UUID.randomUUID().toString();
                            String content = request.toString();
                            // Form fields are joined with "&"; uid, glb and content are
                            // URL-encoded as UTF-8, while pid is added as given.
                            List<String> formPartsList = new ArrayList<String>();
                            formPartsList.add("pid=" + pid);
                            formPartsList.add("uid=" + URLEncoder.encode(uid, "utf-8"));
                            formPartsList.add("glb=" + URLEncoder.encode(glb, "utf-8"));
                            formPartsList.add("content=" + URLEncoder.encode(content, "utf-8"));
                            String form = new EventContext(mContext).join(formPartsList, "&");
                            Map<String, String> headers = new HashMap<String, String>();

                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            // POSTs the form with a version=1 query parameter; the reply must
                            // contain result.err_no, otherwise a JSON exception sends control to
                            // the error path.
                            String responses = new EventContext(mContext).httpRequest(SERVER_URL + "?version=1", headers, form.getBytes("utf-8"), true);
                            JSONObject response = new JSONObject(responses);
                            int err_no = response.getJSONObject("result").getInt("err_no");
                            result.put("error", err_no);
                            // err_no 0 maps to "success" and any other value to "fail", with
                            // err_no itself passed on as error.
                            result.put("desc", err_no == 0 ? "success" : "fail");
                            logger.info("slot uplad, server response : " + response);
                        } catch (Exception e) {
                            // Any failure, from parsing params to the HTTP call, reports error -1
                            // with the exception text as desc.
                            result.put("error", -1);
                            result.put("desc", "" + e);
                            e.printStackTrace();
                            logger.log(Level.WARNING, "slot upload, error", e);
                        }
                        // Runs after both paths, so every slot.start that reaches this thread ends
                        // in one slot.finish.
                        publishEvent("slot.finish", new JSONObject(result).toString(), null, 0, 0);
                    }
                }.start();

            }
        }
    }
}
