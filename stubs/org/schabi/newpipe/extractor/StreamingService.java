/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.kiosk.KioskExtractor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/** A site: its search and its kiosks (trending, charts), all under its base URL. */
public class StreamingService {
    final String baseUrl;

    StreamingService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The search query handler factory. */
    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory();
    }

    /** The kiosk list. */
    public KioskList getKioskList() {
        return new KioskList();
    }

    static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    public class SearchQueryHandlerFactory {
        /** The handler of a search for the query in the content filters. */
        public ListLinkHandler fromQuery(String query, List<String> contentFilters, String sortFilter)
                throws UnsupportedEncodingException {
            StringBuilder filters = new StringBuilder();
            for (String filter : contentFilters) {
                filters.append(filters.length() == 0 ? "" : ",").append(filter);
            }
            return new ListLinkHandler(baseUrl + "/results?search_query=" + encode(query) + "&filter=" + encode(filters.toString()));
        }
    }

    public class KioskList {
        /** The link handler factory of the kiosk. */
        public ListLinkHandlerFactory getListLinkHandlerFactoryByType(String kioskId) {
            return new ListLinkHandlerFactory();
        }

        /** The kiosk's extractor, positioned at the page. */
        public KioskExtractor getExtractorById(String kioskId, String nextPageUrl) throws UnsupportedEncodingException {
            return new KioskExtractor(baseUrl + "/feed/" + encode(kioskId));
        }
    }

    public class ListLinkHandlerFactory {
        /** The handler of the kiosk with the id. */
        public ListLinkHandler fromId(String id) throws UnsupportedEncodingException {
            return new ListLinkHandler(baseUrl + "/feed/" + encode(id));
        }
    }

    public static class ListLinkHandler {
        final String url;

        ListLinkHandler(String url) {
            this.url = url;
        }

        /** The URL. */
        public String getUrl() {
            return url;
        }
    }
}
