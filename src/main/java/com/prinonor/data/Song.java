/*
 * Defines the common shape of a playable track: numeric source types plus getters for play, image
 * and download addresses, name, artist and duration, with subclasses supplying the Parcelable
 * methods.
 */
package com.prinonor.data;

import android.os.Parcelable;

import java.io.Serializable;

public abstract  class Song implements Parcelable, Serializable {


    public static final int YOUTUBE_TYPE = 1;
    public static final int SOUNDCLOUD_TYPE = 2;
    public static final int JAMENDO_TYPE = 3;
    public static final int MUSIC_ARICH = 4;
    public static final int NEW_SOUNDCLOUD_TYPE = 5;



    public abstract int getType();
    public  abstract String  getPlayUrl();
    public  abstract  String getImageUrl();
    public  abstract  String getName();
    public  abstract String getArtistName();
    public  abstract String getDownloadUrl();
    public abstract long getDuration();
}
