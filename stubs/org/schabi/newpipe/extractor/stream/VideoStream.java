/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.stream;

/** A video stream. */
public class VideoStream {
    private final String url;

    VideoStream(String url) {
        this.url = url;
    }

    /** The URL. */
    public String getUrl() {
        return url;
    }
}
