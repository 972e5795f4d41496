/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.kiosk;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.List;

/** A kiosk's first page. */
public class KioskInfo {
    private final ListExtractor.InfoItemsPage<StreamInfoItem> page;

    private KioskInfo(ListExtractor.InfoItemsPage<StreamInfoItem> page) {
        this.page = page;
    }

    /** The kiosk at the URL. */
    public static KioskInfo getInfo(StreamingService service, String url) throws Exception {
        // The service is ignored here and in getMoreItems, whereas the library asks the service
        // for the kiosk's extractor.
        return new KioskInfo(ListExtractor.<StreamInfoItem>fetchPage(url, ""));
    }

    /** The kiosk's page the token names. */
    public static ListExtractor.InfoItemsPage<StreamInfoItem> getMoreItems(StreamingService service, String url,
            String pageToken) throws Exception {
        return ListExtractor.fetchPage(url, pageToken);
    }

    /** The kiosk the extractor fetched. */
    public static KioskInfo getInfo(KioskExtractor extractor) {
        return new KioskInfo(extractor.firstPage);
    }

    /** The items. */
    public List<StreamInfoItem> getRelatedItems() {
        return page.getItems();
    }

    /** The next page's token. */
    public String getNextPageUrl() {
        return page.getNextPageUrl();
    }

    /** Whether a next page exists. */
    public boolean hasNextPage() {
        return page.hasNextPage();
    }
}
