/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

/** One result. */
public class InfoItem {
    final String url;

    protected InfoItem(String url) {
        // Only the URL is kept, whereas the library's InfoItem also carries the service id, the
        // item type, the name and the thumbnail.
        this.url = url;
    }

    /** The URL. */
    public String getUrl() {
        return url;
    }
}
