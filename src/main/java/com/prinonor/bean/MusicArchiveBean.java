package com.prinonor.bean;

import java.util.ArrayList;

/**
 * A page of music archive tracks and the number of pages.
 */
public class MusicArchiveBean {
    public int total_pages;
    public ArrayList<Content> contentList = new ArrayList<>();

    public static class Content {
    }
}
