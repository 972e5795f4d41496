package com.prinonor.downloader;

import org.schabi.newpipe.extractor.downloader.Downloader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the extractor's Downloader, which fetches pages with OkHttp.
 */
public class DownloaderFactory {

    /**
     * A null builder means a default client.
     */
    public static Downloader create(OkHttpClient.Builder builder) {
        final OkHttpClient client = (builder != null ? builder : new OkHttpClient.Builder())
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Downloader() {
            @Override
            public String download(String url) throws IOException {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    return response.body().string();
                } finally {
                    response.close();
                }
            }
        };
    }
}
