/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O00000oo;

/** Localization: the language asked for. */
public class O00oOooO {
    /** The default, English. */
    public static final O00oOooO O000000o = new O00oOooO("en");
    final String language;

    public O00oOooO(String language) {
        this.language = language;
    }
}
