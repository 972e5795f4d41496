/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O00000o;

import org.schabi.newpipe.extractor.O0000Oo.O0000O0o;
import org.schabi.newpipe.extractor.O0000Oo0_2;
import org.schabi.newpipe.extractor.StreamingService;

import java.util.List;

/** KioskInfo: a kiosk's first page. */
public class O00000Oo_2 {
    private final O0000Oo0_2.O000000o_2<O0000O0o> page;

    private O00000Oo_2(O0000Oo0_2.O000000o_2<O0000O0o> page) {
        this.page = page;
    }

    /** The kiosk at the URL. */
    public static O00000Oo_2 O000000o(StreamingService service, String url) throws Exception {
        return new O00000Oo_2(O0000Oo0_2.<O0000O0o>fetchPage(url, ""));
    }

    /** The kiosk's page the token names. */
    public static O0000Oo0_2.O000000o_2<O0000O0o> O000000o(StreamingService service, String url, String pageToken)
            throws Exception {
        return O0000Oo0_2.fetchPage(url, pageToken);
    }

    /** The kiosk the extractor fetched. */
    public static O00000Oo_2 O000000o(O000000o_2 extractor) {
        return new O00000Oo_2(extractor.firstPage);
    }

    /** The items. */
    public List<O0000O0o> O000000o() {
        return page.O00000o0();
    }

    /** The next page's token. */
    public String O00000o0() {
        return page.O00000o();
    }

    /** Whether a next page exists. */
    public boolean O00000Oo() {
        return page.O00000Oo();
    }
}
