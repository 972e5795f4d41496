/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.stream;

/** An audio stream. */
public class AudioStream {
    private final String url;

    AudioStream(String url) {
        this.url = url;
    }

    /** The URL. */
    public String getUrl() {
        return url;
    }
}
