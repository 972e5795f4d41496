/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.StreamingService;

import java.util.List;

/** A search's first page. */
public class SearchInfo {
    private final ListExtractor.InfoItemsPage<InfoItem> page;

    private SearchInfo(ListExtractor.InfoItemsPage<InfoItem> page) {
        this.page = page;
    }

    /** The search's first page. */
    public static SearchInfo getInfo(StreamingService service, StreamingService.ListLinkHandler query) throws Exception {
        // The service is ignored here and in getMoreItems, whereas the library asks the service
        // for a search extractor.
        return new SearchInfo(ListExtractor.<InfoItem>fetchPage(query.getUrl(), ""));
    }

    /** The search's page the token names. */
    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(StreamingService service,
            StreamingService.ListLinkHandler query, String pageToken) throws Exception {
        return ListExtractor.fetchPage(query.getUrl(), pageToken);
    }

    /** The next page's token. */
    public String getNextPageUrl() {
        return page.getNextPageUrl();
    }

    /** The items. */
    public List<InfoItem> getRelatedItems() {
        return page.getItems();
    }
}
