package com.torvinex.yxz.testing;

import com.torvinex.yxz.server.StandInServer;

import java.io.IOException;

/** The stand-in started with a data folder of a run's own in front of its data, as the property yxz.server.data names one. */
public final class OwnData {

    private OwnData() {
    }

    /** A started stand-in answering first from folder (null: from its own data only). */
    public static StandInServer start(String folder) throws IOException {
        if (folder != null) {
            // The server reads the property while starting. It is cleared in finally, so the next
            // start uses only its own data, even after a failed start.
            System.setProperty("yxz.server.data", folder);
        }
        try {
            return new StandInServer().start();
        } finally {
            System.clearProperty("yxz.server.data");
        }
    }
}
