/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;

import java.util.ArrayList;
import java.util.List;

/** A stream's audio and video stream URLs. */
public class StreamInfo {
    private final List<AudioStream> audioStreams = new ArrayList<>();
    private final List<VideoStream> videoStreams = new ArrayList<>();

    /** The stream at the URL. */
    public static StreamInfo getInfo(StreamingService service, String url) throws Exception {
        // The service is ignored and only the stream URLs are read, whereas the library's getInfo
        // asks the service for a stream extractor.
        JSONObject json = new JSONObject(NewPipe.fetch(url));
        StreamInfo info = new StreamInfo();
        JSONArray audio = json.optJSONArray("audioStreams");
        for (int i = 0; audio != null && i < audio.length(); i++) {
            info.audioStreams.add(new AudioStream(audio.getString(i)));
        }
        JSONArray video = json.optJSONArray("videoStreams");
        for (int i = 0; video != null && i < video.length(); i++) {
            info.videoStreams.add(new VideoStream(video.getString(i)));
        }
        return info;
    }

    /** The audio streams. */
    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    /** The video streams. */
    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }
}
