/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

/** InfoItem: one result. */
public class O00000o_2 {
    final String url;

    protected O00000o_2(String url) {
        this.url = url;
    }

    /** The URL. */
    public String O00000o0() {
        return url;
    }
}
