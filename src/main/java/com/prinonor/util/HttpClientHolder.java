package com.prinonor.util;

import android.content.Context;

import com.prinonor.MusicApp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientHolder {

    /**
     * Double-checked locking. Because the field is volatile, other threads see the fully built
     * client.
     */
    private static volatile OkHttpClient client;

    private static Cache createHttpCache(Context ctx) {
        final File directory = new File(ctx.getCacheDir().getAbsolutePath(), "/okhttp/");
        // mkdirs returns false when the directory already exists, so isDirectory decides. Null
        // means the client is built without a cache.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            return null;
        }
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        return new Cache(directory, 10 * 1024 * 1024);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .cache(createHttpCache(MusicApp.appContext))
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return client;
    }
}
