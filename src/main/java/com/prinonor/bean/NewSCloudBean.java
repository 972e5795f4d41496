/*
 * A Song from the data package, built from public fields and parcelled on its own. Its parcel
 * holds only these six fields, in the order downloadUrl, duration, title, imageurl, artist, url.
 * The overridden Song getters read these fields, with getType fixed at 5 and the download URL also
 * serving as the play URL.
 */
package com.prinonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinonor.data.Song;

public class NewSCloudBean extends Song  {

    public String downloadUrl;
    public long duration;
    public String title;
    public String imageurl;
    public String artist;
    public String url;


    /**
     * Reads the six fields in writeToParcel's order. Changing the order in only one of the two
     * methods corrupts every field after the change.
     */
    protected NewSCloudBean(Parcel in) {
        downloadUrl = in.readString();
        duration = in.readLong();
        title = in.readString();
        imageurl = in.readString();
        artist = in.readString();
        url = in.readString();
    }


    public NewSCloudBean() {
    }

    public static final Parcelable.Creator<NewSCloudBean> CREATOR = new Parcelable.Creator<NewSCloudBean>() {
        @Override
        public NewSCloudBean createFromParcel(Parcel in) {
            return new NewSCloudBean(in);
        }

        @Override
        public NewSCloudBean[] newArray(int size) {
            return new NewSCloudBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeLong(duration);
        dest.writeString(title);
        dest.writeString(imageurl);
        dest.writeString(artist);
        dest.writeString(url);
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getArtistName() {
        return artist;
    }

    @Override
    public String getPlayUrl() {
        // Playback and download share the same downloadUrl value.
        return downloadUrl;
    }

    @Override
    public String getImageUrl() {
        return imageurl;
    }
}
