/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the song
 * model that every list, the download dialog and the player share.
 */
package com.lzx.musiclibrary.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has far fewer fields than the library's SongInfo; only these nine go into a parcel, read back in
 * the order they are written.
 */
public class SongInfo implements Parcelable {
    private String songId;
    private String songName;
    private String artist;
    private String songCover;
    private String songUrl;
    private String downloadUrl;
    private String description;
    private long duration;
    private int fromType;

    public SongInfo() {
    }

    protected SongInfo(Parcel in) {
        songId = in.readString();
        songName = in.readString();
        artist = in.readString();
        songCover = in.readString();
        songUrl = in.readString();
        downloadUrl = in.readString();
        description = in.readString();
        duration = in.readLong();
        fromType = in.readInt();
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songId);
        dest.writeString(songName);
        dest.writeString(artist);
        dest.writeString(songCover);
        dest.writeString(songUrl);
        dest.writeString(downloadUrl);
        dest.writeString(description);
        dest.writeLong(duration);
        dest.writeInt(fromType);
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
