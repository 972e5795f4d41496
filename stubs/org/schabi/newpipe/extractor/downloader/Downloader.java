/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

/** Fetches a page. */
public abstract class Downloader {
    /** The body of the page at the URL. */
    public abstract String download(String url) throws IOException;
}
