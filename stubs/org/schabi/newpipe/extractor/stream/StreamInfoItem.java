/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.stream;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;

/** A stream in a list. */
public class StreamInfoItem extends InfoItem {
    private final String name;
    private final String uploader;
    private final String thumbnail;
    private final long duration;

    public StreamInfoItem(JSONObject item) {
        super(item.optString("url"));
        name = item.optString("name");
        uploader = item.optString("uploader");
        thumbnail = item.optString("thumbnail");
        // A missing duration reads as 0 here, whereas the library uses -1 for an unknown duration.
        duration = item.optLong("duration");
    }

    /** The name. */
    public String getName() {
        return name;
    }

    /** The uploader's name. */
    public String getUploaderName() {
        return uploader;
    }

    /** The thumbnail URL. */
    public String getThumbnailUrl() {
        return thumbnail;
    }

    /** The duration in seconds. */
    public long getDuration() {
        return duration;
    }
}
