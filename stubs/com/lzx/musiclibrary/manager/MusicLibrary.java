/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the library
 * set-up MusicApp builds with its notification and cache settings. Names as the callers write them.
 */
package com.lzx.musiclibrary.manager;

import android.content.Context;

import com.lzx.musiclibrary.cache.CacheConfig;
import com.lzx.musiclibrary.notification.NotificationCreater;

public class MusicLibrary {
    public static class Builder {
        private final Context context;
        private NotificationCreater notificationCreater;
        private CacheConfig cacheConfig;
        private boolean useMediaPlayer;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Notification settings. */
        public Builder setNotificationCreater(NotificationCreater notificationCreater) {
            this.notificationCreater = notificationCreater;
            return this;
        }

        /** Cache settings. */
        public Builder setCacheConfig(CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        /** Plays with android.media.MediaPlayer, the only player here. */
        public Builder setUseMediaPlayer() {
            useMediaPlayer = true;
            return this;
        }

        /** Builds the set-up. */
        public MusicLibrary build() {
            // Returns an empty object, so the context, notification, cache and player settings go
            // nowhere, unlike the library, whose build keeps them for its player.
            return new MusicLibrary();
        }
    }
}
