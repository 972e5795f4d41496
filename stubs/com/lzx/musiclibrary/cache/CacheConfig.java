/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): whether and
 * where played songs are cached. Names as the callers write them.
 */
package com.lzx.musiclibrary.cache;

public class CacheConfig {
    private boolean openCache;
    private String cachePath;

    public static class Builder {
        private final CacheConfig config = new CacheConfig();

        /** Turns the cache on or off. */
        public Builder setOpenCacheWhenPlaying(boolean openCache) {
            config.openCache = openCache;
            return this;
        }

        /** The cache folder. */
        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        /** Builds the settings. */
        public CacheConfig build() {
            return config;
        }
    }
}
