/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O0000Oo;

/**VideoStream: a video stream. */
public class O0000o0 {
    private final String url;

    O0000o0(String url) {
        this.url = url;
    }

    /** The URL. */
    public String O000000o() {
        return url;
    }
}
