/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O00000o;

import org.schabi.newpipe.extractor.O0000Oo.O0000O0o;
import org.schabi.newpipe.extractor.O0000Oo0_2;

/** KioskExtractor: reads a kiosk's pages. */
public class O000000o_2 {
    final String url;
    O0000Oo0_2.O000000o_2<O0000O0o> firstPage;

    public O000000o_2(String url) {
        this.url = url;
    }

    /** Fetches the first page. */
    public void O00000Oo() throws Exception {
        firstPage = O0000Oo0_2.fetchPage(url, "");
    }

    /** The page the token names. */
    public O0000Oo0_2.O000000o_2<O0000O0o> O000000o(String pageToken) throws Exception {
        return O0000Oo0_2.fetchPage(url, pageToken);
    }
}
