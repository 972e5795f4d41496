/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the library
 * set-up MusicApp builds with its notification and cache settings. Names as the callers write them.
 */
package com.lzx.musiclibrary.O00000o;

import android.content.Context;

import com.lzx.musiclibrary.cache.CacheConfig;
import com.lzx.musiclibrary.notification.NotificationCreater;

public class O00000o0_2 {
    public static class O000000o_2 {
        private final Context context;
        private NotificationCreater notificationCreater;
        private CacheConfig cacheConfig;
        private boolean useMediaPlayer;

        public O000000o_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Notification settings. */
        public O000000o_2 O000000o(NotificationCreater notificationCreater) {
            this.notificationCreater = notificationCreater;
            return this;
        }

        /** Cache settings. */
        public O000000o_2 O000000o(CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        /** Plays with android.media.MediaPlayer, the only player here. */
        public O000000o_2 O00000Oo() {
            useMediaPlayer = true;
            return this;
        }

        /** Builds the set-up. */
        public O00000o0_2 O000000o() {
            return new O00000o0_2();
        }
    }
}
