/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the settings
 * of the playback notification. Names as the callers write them.
 */
package com.lzx.musiclibrary.notification;

public class NotificationCreater {
    private String targetClass;
    private boolean createSystemNotification;

    public static class O000000o_2 {
        private final NotificationCreater creater = new NotificationCreater();

        /** The activity the notification opens. */
        public O000000o_2 O000000o(String targetClass) {
            creater.targetClass = targetClass;
            return this;
        }

        /** Whether a system notification is made. */
        public O000000o_2 O000000o(boolean createSystemNotification) {
            creater.createSystemNotification = createSystemNotification;
            return this;
        }

        /** Builds the settings. */
        public NotificationCreater O000000o() {
            return creater;
        }
    }
}
