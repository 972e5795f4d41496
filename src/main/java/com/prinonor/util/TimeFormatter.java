/*
 * Formats a duration in milliseconds as zero-padded minutes and seconds.
 */
package com.prinonor.util;

public class TimeFormatter {

    public static String formatDuration(long durationMs) {
        // Minutes do not wrap at an hour: 3,723,000 ms gives 62 and 3, so "62:03", and 65,000 ms
        // gives "01:05".
        long minutes = durationMs / 60000;
        long seconds = (durationMs % 60000) / 1000;

        String duration = "";
        duration += (minutes < 10) ? "0" : "";
        duration += minutes + ":";
        duration += (seconds < 10) ? "0" : "";
        duration += seconds;

        return duration;
    }

}
