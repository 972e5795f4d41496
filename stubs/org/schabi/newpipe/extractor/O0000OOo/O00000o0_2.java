/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O0000OOo;

import org.schabi.newpipe.extractor.O00000o_2;
import org.schabi.newpipe.extractor.O0000Oo0_2;
import org.schabi.newpipe.extractor.StreamingService;

import java.util.List;

/** SearchInfo: a search's first page. */
public class O00000o0_2 {
    private final O0000Oo0_2.O000000o_2<O00000o_2> page;

    private O00000o0_2(O0000Oo0_2.O000000o_2<O00000o_2> page) {
        this.page = page;
    }

    /** The search's first page. */
    public static O00000o0_2 O000000o(StreamingService service, StreamingService.ListLinkHandler query) throws Exception {
        return new O00000o0_2(O0000Oo0_2.<O00000o_2>fetchPage(query.O00000Oo(), ""));
    }

    /** The search's page the token names. */
    public static O0000Oo0_2.O000000o_2<O00000o_2> O000000o(StreamingService service,
            StreamingService.ListLinkHandler query, String pageToken) throws Exception {
        return O0000Oo0_2.fetchPage(query.O00000Oo(), pageToken);
    }

    /** The next page's token. */
    public String O00000o0() {
        return page.O00000o();
    }

    /** The items. */
    public List<O00000o_2> O000000o() {
        return page.O00000o0();
    }
}
