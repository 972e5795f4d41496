/*
 * Stand-in for the Facebook helper SDK (not served by any registry; attribution services are not
 * rebuilt): it hands install referrers to the handler the app sets.
 */
package com.facebook.common;

public class FaceBookUtils {
    private static O000000o_2 reportHandler;

    public interface O000000o_2 {
        void O000000o(String msg);
    }

    public static void setDebug(boolean debug) {
    }

    public static void setReportHandler(O000000o_2 handler) {
        reportHandler = handler;
    }

    public static void report(String msg) {
        if (reportHandler != null) {
            reportHandler.O000000o(msg);
        }
    }
}
