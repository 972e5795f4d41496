/*
 * A SongInfo that also carries a search result's all_rate string through Android parcelling. The
 * parent's fields are written and read first and all_rate last, and both sides must keep that
 * order.
 */
package com.prinonor.bean;

import android.os.Parcel;

import com.lzx.musiclibrary.aidl.model.SongInfo;

public class BaiduModel extends SongInfo {

    public String all_rate;

    public BaiduModel() {
    }


    protected BaiduModel(Parcel in) {
        super(in);
        all_rate = in.readString();
    }

    public static final Creator<BaiduModel> CREATOR = new Creator<BaiduModel>() {
        @Override
        public BaiduModel createFromParcel(Parcel in) {
            return new BaiduModel(in);
        }

        @Override
        public BaiduModel[] newArray(int size) {
            return new BaiduModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(all_rate);
    }
}
