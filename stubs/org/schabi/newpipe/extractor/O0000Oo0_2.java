/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.O0000Oo.O0000O0o;

import java.util.ArrayList;
import java.util.List;

/** ListExtractor: reads the pages of a list. */
public class O0000Oo0_2 {

    /** The page of the list at the URL: the first for an empty token, else the one the token names. */
    @SuppressWarnings("unchecked")
    public static <T extends O00000o_2> O000000o_2<T> fetchPage(String url, String pageToken) throws Exception {
        if (pageToken != null && !pageToken.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + "page=" + StreamingService.encode(pageToken);
        }
        JSONObject page = new JSONObject(O0000o0.fetch(url));
        JSONArray array = page.getJSONArray("items");
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add((T) new O0000O0o(array.getJSONObject(i)));
        }
        return new O000000o_2<>(items, page.optString("nextPage"));
    }

    /** InfoItemsPage: the items of a page and the token of the next. */
    public static class O000000o_2<T extends O00000o_2> {
        private final List<T> items;
        private final String nextPage;

        O000000o_2(List<T> items, String nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        /** The items. */
        public List<T> O00000o0() {
            return items;
        }

        /** The next page's token, empty at the end. */
        public String O00000o() {
            return nextPage;
        }

        /** Whether a next page exists. */
        public boolean O00000Oo() {
            return !nextPage.isEmpty();
        }
    }
}
