/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.O00000oo.O00oOooO;

/** NewPipe: holds the Downloader and gives the services. */
public class O0000o0 {
    private static org.schabi.newpipe.extractor.O00000Oo.O000000o_2 downloader;
    private static final StreamingService[] services = {
            new StreamingService("https://www.youtube.com"), new StreamingService("https://soundcloud.com")};

    /** Init with the Downloader, localization and content country. */
    public static void O000000o(org.schabi.newpipe.extractor.O00000Oo.O000000o_2 downloader, O00oOooO localization,
                                org.schabi.newpipe.extractor.O00000oo.O0000o0 country) {
        O0000o0.downloader = downloader;
    }

    /** The service by id: 0 the video site, 1 the audio charts site. */
    public static StreamingService O000000o(int serviceId) {
        return services[serviceId];
    }

    public static String fetch(String url) throws java.io.IOException {
        return downloader.O000000o(url);
    }
}
