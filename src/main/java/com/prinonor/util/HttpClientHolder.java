/*
 * Keeps one lazily built, shared OkHttpClient with a disk response cache and fixed timeouts, and
 * reads response bodies as text, unpacking gzip or deflate bodies itself.
 */
package com.prinonor.util;

import android.content.Context;

import com.prinonor.MusicApp;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.GzipSource;
import okio.InflaterSource;
import okio.Okio;

public class HttpClientHolder {

    /**
     * Volatile so that the double-checked lock in getClient hands a fully built client to other
     * threads.
     */
    private static volatile OkHttpClient client;

    private static Cache createHttpCache(Context ctx) {
        final File directory = new File(ctx.getCacheDir().getAbsolutePath(), "/okhttp/");
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps that
        // case working; a null cache leaves the client without caching.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            return null;
        }
        // 10 * 1024 * 1024 = 10,485,760 bytes of cached responses at most.
        return new Cache(directory, 10 * 1024 * 1024);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    // MusicApp.appContext must be set before the first call, because it is read
                    // only here.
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

    /**
     * The body as text. A request that sets its own Accept-Encoding gets the body as the server
     * encoded it, so a gzip or deflate body is unpacked here.
     */
    public static String bodyString(Response response) throws IOException {
        String encoding = response.header("Content-Encoding", "");
        if ("gzip".equalsIgnoreCase(encoding)) {
            return Okio.buffer(new GzipSource(response.body().source())).readUtf8();
        }
        if ("deflate".equalsIgnoreCase(encoding)) {
            // A default Inflater expects zlib-wrapped deflate data.
            return Okio.buffer(new InflaterSource(response.body().source(), new Inflater())).readUtf8();
        }
        return response.body().string();
    }
}
