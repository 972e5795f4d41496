/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O0000Oo;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.O00000o_2;

/** StreamInfoItem: a stream in a list. */
public class O0000O0o extends O00000o_2 {
    private final String name;
    private final String uploader;
    private final String thumbnail;
    private final long duration;

    public O0000O0o(JSONObject item) {
        super(item.optString("url"));
        name = item.optString("name");
        uploader = item.optString("uploader");
        thumbnail = item.optString("thumbnail");
        duration = item.optLong("duration");
    }

    /** The name. */
    public String O00000o() {
        return name;
    }

    /** The uploader's name. */
    public String O00000oo() {
        return uploader;
    }

    /** The thumbnail URL. */
    public String O00000oO() {
        return thumbnail;
    }

    /** The duration in seconds. */
    public long O0000O0o() {
        return duration;
    }
}
