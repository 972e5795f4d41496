/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

/** Holds the Downloader and gives the services. */
public class NewPipe {
    private static Downloader downloader;
    private static final StreamingService[] services = {
            new StreamingService("https://www.youtube.com"), new StreamingService("https://soundcloud.com")};

    /** Init with the Downloader, localization and content country. */
    public static void init(Downloader downloader, Localization localization, ContentCountry country) {
        // Localization and country are dropped here, while the library's init also keeps them as
        // the preferred localization and country.
        NewPipe.downloader = downloader;
    }

    /** The service by id: 0 the video site, 1 the audio charts site. */
    public static StreamingService getService(int serviceId) {
        return services[serviceId];
    }

    public static String fetch(String url) throws java.io.IOException {
        return downloader.download(url);
    }
}
