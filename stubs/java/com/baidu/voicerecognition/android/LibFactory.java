/*
 * Stand-in for the Baidu voice recognition SDK's com.baidu.voicerecognition.android.LibFactory (the native MFE voice
 * detection engine, not served by Maven Central). Plain stand-in: the engine is not here, so it starts (Init answers 0)
 * and hears only silence (Detect answers 0, no callback data).
 */
package com.baidu.voicerecognition.android;

public final class LibFactory {

    private LibFactory() {
    }

    public static JNI create(int type) {
        return new JNI();
    }

    public static final class JNI {

        JNI() {
        }

        public int Init() {
            return 0;
        }

        public int Exit() {
            return 0;
        }

        public int SetParam(int id, int value) {
            return 0;
        }

        public int SendData(short[] samples, int length) {
            return 0;
        }

        /** 0: silence. */
        public int Detect() {
            return 0;
        }

        public int GetCallbackData(byte[] buffer, int length) {
            return 0;
        }
    }
}
