/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the settings
 * of the playback notification. Names as the callers write them.
 */
package com.lzx.musiclibrary.notification;

public class NotificationCreater {
    private String targetClass;
    private boolean createSystemNotification;

    public static class Builder {
        private final NotificationCreater creater = new NotificationCreater();

        /** The activity the notification opens. */
        public Builder setTargetClass(String targetClass) {
            creater.targetClass = targetClass;
            return this;
        }

        /** Whether a system notification is made. */
        public Builder setCreateSystemNotification(boolean createSystemNotification) {
            creater.createSystemNotification = createSystemNotification;
            return this;
        }

        /** Builds the settings. */
        public NotificationCreater build() {
            return creater;
        }
    }
}
