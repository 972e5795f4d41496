/*
 * Extends the music library's SongInfo with four extra strings. It carries them through a Parcel
 * after the parent's own fields. Two beans count as equal when their url strings match.
 */
package com.prinonor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public class YTubeBean extends SongInfo {


    public String callBack;
    public String url;
    public String refererUrl;
    public String pageToken;

    @Override
    public boolean equals(Object o) {
        if (o instanceof YTubeBean) {
            YTubeBean dow = (YTubeBean) o;
            // Equality looks only at url, so beans that differ in every other field still compare
            // equal.
            return dow.url.equals(url);
        }
        return false;
    }

    public YTubeBean() {
    }

    protected YTubeBean(Parcel in) {
        // The parent's fields must be read first, and the four strings in the order writeToParcel
        // writes them, or values land in the wrong fields.
        super(in);
        callBack = in.readString();
        url = in.readString();
        refererUrl = in.readString();
        pageToken= in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(callBack);
        dest.writeString(url);
        dest.writeString(refererUrl);
        dest.writeString(pageToken);
    }



    public static final Parcelable.Creator<YTubeBean> CREATOR = new Parcelable.Creator<YTubeBean>() {
        @Override
        public YTubeBean createFromParcel(Parcel in) {
            return new YTubeBean(in);
        }

        @Override
        public YTubeBean[] newArray(int size) {
            return new YTubeBean[size];
        }
    };
}
