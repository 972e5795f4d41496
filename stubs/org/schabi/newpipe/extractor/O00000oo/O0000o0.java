/*
 * Stand-in for the video-site extractor (not served by any registry): it fetches pages through
 * the Downloader the app hands to init and parses the JSON the video sites' stand-in server
 * answers. Names as the callers write them.
 */
package org.schabi.newpipe.extractor.O00000oo;

/** ContentCountry: the country whose content is asked for. */
public class O0000o0 {
    /** The default, GB. */
    public static final O0000o0 O000000o = new O0000o0("GB");
    final String country;

    public O0000o0(String country) {
        this.country = country;
    }
}
