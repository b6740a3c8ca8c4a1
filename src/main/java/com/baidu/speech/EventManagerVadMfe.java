/*
 * Supplies the VAD subclass backed by a native MFE engine reached through LibFactory.JNI. The
 * native library is loaded when the class is initialised, and every constructor hands a new MfeVad
 * to EventManagerVad. MfeVad configures the engine with fixed integer parameters, feeds it each
 * chunk of samples, and turns its per-chunk voice/silence status into the spSt/spEd query string
 * that EventManagerVad.detect parses. It keeps the elapsed audio time and the previous status
 * between calls.
 */
package com.baidu.speech;

import android.content.Context;
import android.util.Log;

import com.baidu.voicerecognition.android.LibFactory;

import org.json.JSONObject;

public class EventManagerVadMfe extends EventManagerVad {

    static {
        try {
            System.loadLibrary("BDVoiceRecognitionClient_MFE_V1_s2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EventManagerVadMfe(Context context) {
        this(context, "vad", "vad");
    }

    EventManagerVadMfe(Context context, String prefInput) {
        this(context, prefInput, prefInput);
    }

    EventManagerVadMfe(Context context, String prefInput, String prefOutput) {
        super(context, prefInput, prefOutput, new MfeVad(context));
    }

    static class MfeVad implements VadInterface {

        /**
         * Static, so every MfeVad shares one output buffer for GetCallbackData.
         */
        private static final byte[] CACHE_BUFFER = new byte[32 * 1024];

        public MfeVad(Context context) {
        }

        /**
         * Obtained once per MfeVad and reused across Exit/Init cycles.
         */
        private final LibFactory.JNI jni = LibFactory.create(1);
        private final int sample = 16000;
        /**
         * audioMills counts processed audio; beginMills and endMills are reported as spSt and
         * spEd, with -1 meaning none.
         */
        private int audioMills = 0;
        private int beginMills = 0;
        private int endMills = 0;

        @Override
        public int AudioSegInitial(Context context, JSONObject asrParams) throws Exception {
            // Ends any previous engine session so parameters are set before the next Init.
            jni.Exit();

            // key/value pairs passed to the native MFE engine
            int[] params = new int[]{
                    1, 250,
                    2, 1875,
                    3, 10,
                    4, 5,
                    8, 0,
                    10, 1,
                    13, sample,
                    14, 4,
                    16, 5,
                    21, 1,
            };

            // Entries are read in pairs: the even index is the parameter id and the next entry its
            // value.
            for (int i = 0; i < params.length; i += 2) {
                jni.SetParam(params[i], params[i + 1]);
            }

            int ret = jni.Init();
            if (ret != 0) {
                throw new Exception("mfe init error " + ret);
            }
            return 0;
        }

        /**
         * Status of the previous chunk, 0 silence or 1 voice; together with the current status it
         * selects the transition below.
         */
        int oldStatus = 0;

        /**
         * 0 symbol silence, no voice
         * 1 symbol not silence, has voice
         */
        @Override
        public String AudioSegDetect(short[] samples, int r, boolean remindPause) throws Exception {
            this.jni.SendData(samples, samples.length);

            int rDetect = this.jni.Detect();

            logger.info("mfe rDetect = " + rDetect);
            int length = CACHE_BUFFER.length;
            this.jni.GetCallbackData(CACHE_BUFFER, length);

            int curStatus = 0;
            // Only 0 and 1 are statuses; any other result counts as silence and restarts the
            // engine.
            if (rDetect == 0 || rDetect == 1) {
                curStatus = rDetect;
            }
            logger.info("mfe rDetect = " + rDetect + ", curStatus = " + curStatus);

            if (rDetect > 1 || rDetect < 0) {
                logger.info("mfe re-init ");
                this.jni.Exit();
                this.jni.Init();

            }

            // On voice to silence only endMills is set and beginMills is kept, so detect sees both
            // non-negative and ends the sentence; the next silent chunk resets both to -1.
            if (oldStatus == 0 && curStatus == 0) {
                // 静音区
                this.beginMills = -1;
                this.endMills = -1;
            } else if (oldStatus == 0 && curStatus == 1) {
                // 前端，语音开始
                this.beginMills = Math.max(0, this.audioMills - 300 * 2);
            } else if (oldStatus == 1 && curStatus == 0) {
                // 后端，语音结束
                this.endMills = this.audioMills;
            } else if (oldStatus == 1 && curStatus == 1) {
                // 正在说话
            } else {
                throw new Exception("vad error");
            }

            // Advances the clock by r/32, e.g. 3200 samples add 100; voice first seen at
            // audioMills 1000 is reported as spSt 400 after the 600 ms back-off, floored at 0.
            this.audioMills += Math.max(0, r / 32);
            this.oldStatus = curStatus;

            // pauseSpEd is left empty; only spSt and spEd carry values.
            String ret = String.format("spSt=%s&spEd=%s&pauseSpEd=",
                    this.beginMills,
                    this.endMills, this.endMills);

            Log.d("mfe", "---- ret " + ret);
            return ret;
        }

        @Override
        public String AudioSegDetectWithPause(short[] samples, int r, boolean remindPause) throws Exception {
            // The pause flag gets no separate handling; detection is the same as AudioSegDetect.
            return AudioSegDetect(samples, r, remindPause);
        }

        @Override
        public int AudioSegReset() {
            // Restarts the engine with Exit and then Init.
            jni.Exit();
            jni.Init();
            return 0;
        }

        @Override
        public int AudioSegFree() {
            jni.Exit();
            return 0;
        }
    }
}
