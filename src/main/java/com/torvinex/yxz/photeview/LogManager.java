/*
 * Holds one process-wide Logger, a LoggerDefault created at class load, which callers can read or
 * replace statically.
 */
package com.torvinex.yxz.photeview;

@SuppressWarnings("unused")
public final class LogManager {

    private static Logger logger;

    static {
        logger = new LoggerDefault();
    }

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger(){
        return logger;
    }

}
