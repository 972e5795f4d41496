package com.prinonor.bean;

import java.util.ArrayList;

/**
 * A page of video search results: the snippets and the token of the next page.
 */
public class YTbeBean {
    public String nextPageToken;
    public ArrayList<YTBSnippet> list = new ArrayList<>();

    public static class YTBSnippet {
        public String vid;
    }
}
