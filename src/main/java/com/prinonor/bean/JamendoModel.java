/*
 * A titled, typed group of songs that can be parcelled and serialized, with Content as a song type
 * its results list can hold. Content extends SongInfo and overrides its getters so that name,
 * artist_name, audio, audiodownload and image supply the song name, artist, stream URL, download
 * URL and cover. Each class writes its fields in a fixed order, and its parcel constructor reads
 * them back in that same order, with Content's SongInfo part first.
 */
package com.prinonor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lzx.musiclibrary.aidl.model.SongInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class JamendoModel implements Parcelable, Serializable {

    /**
     * The overridden getters read only Content's own public fields, so these fields must be filled
     * for the overrides to return anything.
     */
    public static class Content extends SongInfo implements Serializable {
        public String name;
        public String artist_id;
        public String artist_name;
        public String artist_idstr;
        public String album_name;
        public String album_id;
        public String license_ccurl;
        public int position;
        public String releasedate;
        public String album_image;
        public String audio;
        public String audiodownload;
        public String shorturl;
        public String shareurl;
        public String image;
        public String lyrics;


        /**
         * Reads the SongInfo part first, then the sixteen fields in the exact order writeToParcel
         * writes them; position is the only int among them.
         */
        protected Content(Parcel in) {
            super(in);
            name = in.readString();
            artist_id = in.readString();
            artist_name = in.readString();
            artist_idstr = in.readString();
            album_name = in.readString();
            album_id = in.readString();
            license_ccurl = in.readString();
            position = in.readInt();
            releasedate = in.readString();
            album_image = in.readString();
            audio = in.readString();
            audiodownload = in.readString();
            shorturl = in.readString();
            shareurl = in.readString();
            image = in.readString();
            lyrics = in.readString();
        }

        public Content() {}

        /**
         * Used when a parcel names Content as its class, so the extra fields come back along with
         * the SongInfo part.
         */
        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Superclass fields go first to match the super(in) call in the parcel constructor. A
            // new field must be added at the same position in both methods.
            super.writeToParcel(dest, flags);
            dest.writeString(name);
            dest.writeString(artist_id);
            dest.writeString(artist_name);
            dest.writeString(artist_idstr);
            dest.writeString(album_name);
            dest.writeString(album_id);
            dest.writeString(license_ccurl);
            dest.writeInt(position);
            dest.writeString(releasedate);
            dest.writeString(album_image);
            dest.writeString(audio);
            dest.writeString(audiodownload);
            dest.writeString(shorturl);
            dest.writeString(shareurl);
            dest.writeString(image);
            dest.writeString(lyrics);
        }

        @Override
        public String getArtist() {
            return artist_name;
        }

        public String getCCUrl() {
            return license_ccurl;
        }

        @Override
        public String getDownloadUrl() {
            return audiodownload;
        }

        public String getLyrics() {
            return lyrics;
        }

        /**
         * The cover comes from image, not album_image.
         */
        @Override
        public String getSongCover() {
            return image;
        }

        @Override
        public String getSongName() {
            return name;
        }

        /**
         * Streaming uses audio, while getDownloadUrl uses audiodownload.
         */
        @Override
        public String getSongUrl() {
            return audio;
        }

        public String getReleaseDate() {
            return releasedate;
        }

        // id derived from the stream url, falling back to the download url
        @Override
        public String getSongId() {
            // The id is the decimal String.hashCode of the chosen URL, so it can be negative and
            // two URLs can share one id. Example: with audio empty and audiodownload set, the id
            // is the download URL's hash; with neither set it is an empty string.
            String url;
            // TextUtils.isEmpty treats null and "" alike, so a null audio falls through to
            // audiodownload.
            if (!TextUtils.isEmpty(audio)) {
                url = audio;
            } else if (!TextUtils.isEmpty(audiodownload)) {
                url = audiodownload;
            } else {
                return "";
            }
            return String.valueOf(url.hashCode());
        }
    }


    public int type;
    public String name;
    public int imageRes;
    public String tags;
    /**
     * Starts as an empty list rather than null, so callers can add to it at once. Entries may be
     * Content or any other SongInfo.
     */
    public ArrayList<SongInfo> results = new ArrayList<>();

    public JamendoModel() {
    }

    /**
     * Reads in writeToParcel's order: type, name, imageRes, tags, then the list.
     */
    protected JamendoModel(Parcel in) {
        type = in.readInt();
        name = in.readString();
        imageRes = in.readInt();
        tags = in.readString();
        // Each element is rebuilt through the creator of the class writeList named for it, so a
        // Content keeps its own fields.
        results = in.readArrayList(SongInfo.class.getClassLoader());
    }

    /**
     * Leaves results as the empty list from its initializer.
     */
    public JamendoModel(String name,String tags,int imageRes, int type) {
        this.name = name;
        this.tags = tags;
        this.imageRes = imageRes;
        this.type = type;
    }

    public static final Creator<JamendoModel> CREATOR = new Creator<JamendoModel>() {
        @Override
        public JamendoModel createFromParcel(Parcel in) {
            return new JamendoModel(in);
        }

        @Override
        public JamendoModel[] newArray(int size) {
            return new JamendoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(imageRes);
        dest.writeString(tags);
        // Every element must be a value Parcel.writeValue accepts, such as a Parcelable SongInfo,
        // or writing throws.
        dest.writeList(results);
    }
}
