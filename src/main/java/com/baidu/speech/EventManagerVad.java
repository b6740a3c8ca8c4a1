/*
 * Turns a stream of 16-bit PCM chunks into sentence events using a pluggable VadInterface engine.
 * send parses the params JSON and dispatches on substrings of the event name: start checks the
 * timeouts and reinitialises the engine, data runs detect on each chunk, and stop and cancel free
 * the engine. detect maps the engine's spSt/spEd answer to silence, speech or sentence end,
 * caching leading silence and offering begin, data, end and finish messages to the owner through
 * EventManagerMessagePool. An exception thrown anywhere on that path surfaces as a single error
 * message whose code is taken from a "#N," marker in its text.
 */
package com.baidu.speech;

import android.content.Context;
import android.net.Uri;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EventManagerVad implements EventManagerSubModule {

    /**
     * Target of every EventManagerMessagePool.offer; it must be set through setOwner before events
     * are sent.
     */
    private EventManager mOwner;

    final private VadInterface easr;
    /**
     * calledStart and calledEnd record whether the current sentence has had its begin and its end
     * message; detect clears both when a sentence ends.
     */
    private boolean calledStart;
    private boolean calledEnd;

    private static final String TAG = "vad";
    private String prefInput;

    @Override
    public void setOwner(EventManager owner) {
        mOwner = owner;
    }

    /**
     * Engine contract as used by detect: AudioSegDetectWithPause returns a query string with spSt
     * and spEd, where -1 means not found, and AudioSegInitial returns 0 on success.
     */
    interface VadInterface {
        String AudioSegDetect(short[] samples, int r, boolean remindPause) throws Exception;

        String AudioSegDetectWithPause(short[] samples, int r, boolean remindPause) throws Exception;

        int AudioSegInitial(Context context, JSONObject asrParams) throws Exception;

        int AudioSegReset();

        int AudioSegFree();
    }

    EventManagerVad(Context context, String pref, String prefOut, VadInterface vadInterface) {
        this.context = context;
        this.prefInput = pref;
        this.prefOutput = pref;
        this.easr = vadInterface;
    }

    EventManagerVad(Context context, String pref, VadInterface vadInterface) {
        this(context, pref, pref, vadInterface);
    }

    EventManagerVad(Context context, VadInterface vadInterface) {
        this(context, "vad", "vad", vadInterface);
    }

    /**
     * Static, so the flag is shared by every instance in the process; start or stop on one
     * instance changes whether data is processed on another.
     */
    private volatile static boolean mModelVadInited = false;
    private boolean mAccept;
    /**
     * Recent silent chunks, kept so the audio just before speech is sent when a sentence begins;
     * capped at 12.
     */
    private LinkedList<byte[]> caches = new LinkedList<byte[]>();
    /**
     * Timeouts in ms; the two silence counters below grow by length/36 per silent chunk and are
     * compared against them.
     */
    private int mVadBeginPointTimeOut = 8000;
    private int mVadEndPointTimeOut = 8000;
    private int mVadBeginPointSilentMills = 0;
    private int mVadEndPointSilentMills = 0;
    /**
     * Number of sentences begun since the last start; 0 means no speech yet, which decides which
     * silence counter grows.
     */
    private int mSentenceIndex = 0;
    private Context context;
    private String prefOutput;
    protected static final Logger logger = Logger.getLogger(TAG);

    /**
     * Any exception from parsing or handling becomes an error message whose code is the digits
     * after '#' and before a comma in the exception text, else 7: "java.lang.Exception: #6, No
     * speech input." gives "6" and "bad begin point" gives "7".
     */
    @Override
    public void send(String event, String params, byte[] data, int offset, int length) {
        try {
            JSONObject json = new JSONObject(params);
            send(event, json, data, offset, length);
        } catch (final Exception e) {
            e.printStackTrace();
            EventManagerMessagePool.offer(mOwner, prefOutput + ".error", new JSONObject(new HashMap() {{
                String mess = "" + String.valueOf(e);
                Matcher g = Pattern.compile(".*?#(\\d+)[\t]*,.+").matcher(mess);
                this.put("error", g.find() ? g.group(1) : "7");
                this.put("desc", mess);
            }}).toString(), data, offset, length);
        }
    }

    public void send(String event, JSONObject params, byte[] data, int offset, int length) throws Exception {
        // A bare name such as "start" gets the input prefix, giving "vad.start" with the default
        // prefix.
        if (!event.contains(".")) {
            event = prefInput + "." + event;
        }
        // The branches are independent substring tests, so a name holding two keywords runs both,
        // in the order start, stop, cancel, data.
        if (event.contains("start")) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-calling");

            // The begin timeout must lie between 2000 and 60000 ms and the end timeout must not
            // exceed 8000 ms, both defaulting to 8000; a bad value throws before the engine is
            // freed.
            mVadBeginPointTimeOut = params.optInt("vad.beginpoint-timeout", 8 * 1000);
            if (mVadBeginPointTimeOut < 2 * 1000) {
                throw new Exception("bad begin point");
            }
            if (mVadBeginPointTimeOut > 60 * 1000) {
                throw new Exception("begin point too large");
            }
            mVadEndPointTimeOut = params.optInt("vad.endpoint-timeout", 8 * 1000);
            if (mVadEndPointTimeOut > 8 * 1000) {
                throw new Exception("endpoint too large");
            }

            // Frees any earlier session and clears the init flag first, so data arriving while the
            // engine initialises is skipped.
            easr.AudioSegFree();
            mModelVadInited = false;
            int ret = easr.AudioSegInitial(context, params);
            if (ret != 0) {
                throw new Exception("AudioSegInitial=" + ret);
            }
            mModelVadInited = true;
            // Per-session counters and the cache are reset only after the engine initialised, and
            // only then is data accepted.
            mVadBeginPointSilentMills = 0;
            mVadEndPointSilentMills = 0;
            mSentenceIndex = 0;
            calledStart = false;
            calledEnd = false;
            caches.clear();
            mAccept = true;

            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called");
        }

        if (event.contains("stop")) {

            // Closes an open sentence so listeners see an end for every begin.
            if (calledStart && !calledEnd) {
                Map<String, Object> json = new HashMap<String, Object>();
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(json), data, offset, length);
                calledEnd = true;
            }

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-calling");

            easr.AudioSegFree();
            mModelVadInited = false;
            mAccept = false;

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called");

            // Adds one hour (3,600,000 ms) to end silence, so the final empty detect call triggers
            // finish unless the engine reports a speech start, which resets the counter.
            mVadEndPointSilentMills += 1000 * 60 * 60;
            detect(new byte[0], 0, 0, true);
        }

        if (event.contains("cancel")) {

            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-calling");

            easr.AudioSegFree();
            mModelVadInited = false;
            mAccept = false;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-called");
        }

        if (event.contains("data")) {

            // Chunks are dropped with a warning after finish, stop, cancel or a timeout, and while
            // the engine is not initialised.
            if (!mAccept) {
                logger.warning(String.format("mAccept=%s, skip message %s", event, params));
            } else if (!mModelVadInited) {
                logger.warning(String.format("mModelVadInited=%s, skip message %s", mModelVadInited, event + ", " + params));
            } else {
                detect(data, offset, length, false);
            }

        }

    }

    private static final byte[] CACHE_BUFFER = new byte[32 * 1024];

    private void detect(byte[] data, int offset, int length, boolean remindPause) throws Exception {
        // copyOfRange takes its third argument as an end index, so the end is offset plus length.
        byte[] orig = Arrays.copyOfRange(data, offset, offset + length);
        // Bytes are read as little-endian 16-bit samples and an odd trailing byte is dropped, e.g.
        // length 3201 yields 1600 samples.
        short[] shortArray = new short[length / 2];
        ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray, 0, shortArray.length);
        String str3 = easr.AudioSegDetectWithPause(shortArray, shortArray.length, remindPause);
        // Parsing the engine result as a URI query yields spSt and spEd; a missing key makes
        // parseLong throw.
        Uri uri = Uri.parse("http://localhost/?" + str3);
        long r1 = Long.parseLong(uri.getQueryParameter("spSt"));
        long r2 = Long.parseLong(uri.getQueryParameter("spEd"));
        // An spSt of -4 is handled exactly like -1, meaning no speech start.
        if (r1 == -4) {
            r1 = -1;
        }
        // Silence: the chunk is cached (last 12 kept) and length/36 is added to the begin counter
        // before the first sentence or to the end counter after it; a 3200-byte chunk adds 88.
        if (r1 == -1 && r2 == -1) {

            caches.add(orig);
            while (caches.size() > 12) {
                caches.removeFirst();
            }

            if (mSentenceIndex > 0) {
                mVadEndPointSilentMills += length / 36;
            } else if (mSentenceIndex == 0) {
                mVadBeginPointSilentMills += length / 36;
            }

        } else if (r1 > -1 && r2 == -1) {

            mVadEndPointSilentMills = 0;
            // Advances the sentence index, then emits ".begin" and the cached chunks once per
            // sentence.
            if (!calledStart) {
                mSentenceIndex++;

                Map<String, Object> json = new HashMap<String, Object>();
                json.put("sentence-id", mSentenceIndex);
                // The begin message carries the whole data array from index 0, not just the
                // offset..length slice.
                EventManagerMessagePool.offer(mOwner, prefOutput + ".begin", new JSONObject(json), data, 0, data.length);

                while (caches.size() > 0) {
                    byte[] cache = caches.removeFirst();
                    Map<String, Object> json2 = new HashMap<String, Object>();
                    json2.put("sentence-id", mSentenceIndex);
                    EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(json2), cache, 0, cache.length);
                }
                calledStart = true;
            }

            Map<String, Object> json2 = new HashMap<String, Object>();
            json2.put("sentence-id", mSentenceIndex);
            // Every speech chunk, the first included, is sent as data after any flushed cache.
            EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(json2), orig, 0, orig.length);

        } else if (r1 > -1 && r2 > -1) {

            // Sentence ended: end is offered once with the engine's begin and end values, then
            // state is cleared so the next speech opens a new sentence with a higher sentence-id.
            mVadEndPointSilentMills = 0;
            if (!calledEnd) {
                Map<String, Object> json = new HashMap<String, Object>();
                json.put("sentence-id", mSentenceIndex);
                json.put("begin", r1);
                json.put("end", r2);

                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(json), data, offset, length);
                calledEnd = true;
            }
            caches.clear();
            calledStart = false;
            calledEnd = false;
        }

        // Begin timeout: with no speech for longer than the limit, throwing "#6, ..." makes send
        // report error code 6. An end timeout of 0 disables this check and the one below.
        if (mVadBeginPointSilentMills > mVadBeginPointTimeOut && mVadEndPointTimeOut != 0) {
            mAccept = false;
            throw new Exception("#6, No speech input.");
        }

        if (mVadEndPointSilentMills > 0) {
            int bug = 1000;
            // End timeout with a 1000 ms margin: at the 8000 default, finish fires once end
            // silence exceeds 7000, e.g. 7100 + 1000 > 8000. Clearing mAccept keeps later data
            // chunks out of detect.
            if ((mVadEndPointSilentMills + bug) > mVadEndPointTimeOut && mVadEndPointTimeOut != 0) {
                EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", new JSONObject(), null, 0, 0);
                mAccept = false;
            }

        }
    }


    @Override
    public void registerListener(EventListener listener) {
    }

    @Override
    public void unregisterListener(EventListener listener) {
    }

}
