/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.localization;

/** The language asked for. */
public class Localization {
    /** The default, English. */
    public static final Localization DEFAULT = new Localization("en");
    final String language;

    public Localization(String language) {
        this.language = language;
    }
}
