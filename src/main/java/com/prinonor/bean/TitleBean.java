/*
 * Pairs a display title with one of the five type constants. The constants are plain ints, so the
 * constructor accepts any int.
 */
package com.prinonor.bean;

import java.io.Serializable;

public class TitleBean implements Serializable {
    public static final int RECOMMEND_TYPE = 1;
    public static final int INSTRUMENT_TYPE = 2;
    public static final int GENRES_TYPE = 3;
    public static final int TOP_LISTENED_TYPE = 4;
    public static final int TOP_DOWNLOAD_TYPE = 5;


    public String title;
    public int type;

    public TitleBean(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
