/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O0000Oo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.StreamingService;

import java.util.ArrayList;
import java.util.List;

/** StreamInfo: a stream's audio and video stream URLs. */
public class O00000o {
    private final List<O000000o_2> audioStreams = new ArrayList<>();
    private final List<O0000o0> videoStreams = new ArrayList<>();

    /** The stream at the URL. */
    public static O00000o O000000o(StreamingService service, String url) throws Exception {
        JSONObject json = new JSONObject(org.schabi.newpipe.extractor.O0000o0.fetch(url));
        O00000o info = new O00000o();
        JSONArray audio = json.optJSONArray("audioStreams");
        for (int i = 0; audio != null && i < audio.length(); i++) {
            info.audioStreams.add(new O000000o_2(audio.getString(i)));
        }
        JSONArray video = json.optJSONArray("videoStreams");
        for (int i = 0; video != null && i < video.length(); i++) {
            info.videoStreams.add(new O0000o0(video.getString(i)));
        }
        return info;
    }

    /** The audio streams. */
    public List<O000000o_2> O00000Oo() {
        return audioStreams;
    }

    /** The video streams. */
    public List<O0000o0> O000000o() {
        return videoStreams;
    }
}
