/*
 * Stand-in for the Facebook helper SDK (not served by any registry; attribution services are not
 * rebuilt): it hands install referrers to the handler the app sets.
 */
package com.facebook.common;

public class FaceBookUtils {
    private static ReportHandler reportHandler;

    public interface ReportHandler {
        void onReport(String msg);
    }

    public static void setDebug(boolean debug) {
    }

    public static void setReportHandler(ReportHandler handler) {
        reportHandler = handler;
    }

    public static void report(String msg) {
        if (reportHandler != null) {
            reportHandler.onReport(msg);
        }
    }
}
