/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.kiosk;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/** Reads a kiosk's pages. */
public class KioskExtractor {
    final String url;
    ListExtractor.InfoItemsPage<StreamInfoItem> firstPage;

    public KioskExtractor(String url) {
        this.url = url;
    }

    /** Fetches the first page. */
    public void fetchPage() throws Exception {
        firstPage = ListExtractor.fetchPage(url, "");
    }

    /** The page the token names. */
    public ListExtractor.InfoItemsPage<StreamInfoItem> getPage(String pageToken) throws Exception {
        return ListExtractor.fetchPage(url, pageToken);
    }
}
