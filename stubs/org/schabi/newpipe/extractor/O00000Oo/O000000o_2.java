/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O00000Oo;

import java.io.IOException;

/** The Downloader: fetches a page. */
public abstract class O000000o_2 {
    /** The body of the page at the URL. */
    public abstract String O000000o(String url) throws IOException;
}
