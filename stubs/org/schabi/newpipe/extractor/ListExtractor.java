/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.List;

/** Reads the pages of a list. */
public class ListExtractor {

    /** The page of the list at the URL: the first for an empty token, else the one the token names. */
    @SuppressWarnings("unchecked")
    public static <T extends InfoItem> InfoItemsPage<T> fetchPage(String url, String pageToken) throws Exception {
        if (pageToken != null && !pageToken.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + "page=" + StreamingService.encode(pageToken);
        }
        JSONObject page = new JSONObject(NewPipe.fetch(url));
        JSONArray array = page.getJSONArray("items");
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Every item is built as a StreamInfoItem whatever T is, unlike the library, whose
            // search pages also hold channel and playlist items.
            items.add((T) new StreamInfoItem(array.getJSONObject(i)));
        }
        return new InfoItemsPage<>(items, page.optString("nextPage"));
    }

    /** The items of a page and the token of the next. */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final String nextPage;

        InfoItemsPage(List<T> items, String nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        /** The items. */
        public List<T> getItems() {
            return items;
        }

        /** The next page's token, empty at the end. */
        public String getNextPageUrl() {
            return nextPage;
        }

        /** Whether a next page exists. */
        public boolean hasNextPage() {
            return !nextPage.isEmpty();
        }
    }
}
