/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.localization;

/** The country whose content is asked for. */
public class ContentCountry {
    /** The default, GB. */
    public static final ContentCountry DEFAULT = new ContentCountry("GB");
    final String country;

    public ContentCountry(String country) {
        this.country = country;
    }
}
