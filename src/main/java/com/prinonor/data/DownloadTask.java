/*
 * Describes a saved track as a Song and moves it between three forms: a ContentValues row for
 * insertion, a Cursor row read back by fromCursor, and a Parcel. The row form and the cursor form
 * use the same column names, so a task written with toContentValues and read with fromCursor keeps
 * all seven values. Most Song getters simply return the stored fields.
 */
package com.prinonor.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask extends Song{

    private String path;
    private String title;
    private String image;
    private long duration;
    public int id;
    /**
     * Defaults to true for tasks built by either constructor, and is stored as the integer 1 or 0.
     */
    public boolean isNewDowload = true;
    private String artist;


    public DownloadTask() {
    }

    public DownloadTask(String title, String path, String image, long duration, int id, String artist) {
        this.title = title;
        this.path = path;
        this.image = image;
        this.duration= duration;
        this.id = id;
this.artist = artist;
    }

    public static ContentValues toContentValues( DownloadTask music) {
        ContentValues cv = new ContentValues();
        cv.put("file_name", music.title);
        cv.put("file_path", music.path);
        cv.put("file_image",music.image);
        // The flag is saved as 1 or 0, and fromCursor treats only 1 as true, so any other stored
        // number reads back false.
        cv.put("isnewdownload", music.isNewDowload?1:0);
        cv.put("id",music.id);
        cv.put("file_duration",music.duration);
        cv.put("artist",music.artist);
        return cv;
    }

    /**
     * Reads the seven values in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    protected DownloadTask(Parcel in) {
        title = in.readString();
        path = in.readString();
        image = in.readString();
        duration = in.readLong();
        id = in.readInt();
        isNewDowload = in.readByte() != 0;
        artist = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(image);
        dest.writeLong(duration);
        dest.writeInt(id);
        dest.writeByte((byte) (isNewDowload ? 1 : 0));
        dest.writeString(artist);
    }

    @Override
    public int getType() {
        // Returns 0, which matches none of the type constants declared in Song.
        return 0;
    }

    @Override
    public String getPlayUrl() {
        return path;
    }

    @Override
    public String getImageUrl() {
        return image;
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
    public String getDownloadUrl() {
        return "";
    }

    @Override
    public long getDuration() {
        return duration;
    }



    public static final Parcelable.Creator<DownloadTask> CREATOR = new Parcelable.Creator() {
        public DownloadTask readFromParcel(Parcel source) {
            return new DownloadTask(source);
        }

        public DownloadTask[] createArray(int size) {
            return new DownloadTask[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    /**
     * The cursor must already sit on a row. Each column is looked up by name with
     * getColumnIndexOrThrow, which throws IllegalArgumentException when a column is missing from
     * the query.
     */
    public static  DownloadTask fromCursor(Cursor cursor) {
        DownloadTask image = new DownloadTask();
        image.title = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        image.path = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        image.image = cursor.getString(cursor.getColumnIndexOrThrow("file_image"));
        image.duration = cursor.getLong(cursor.getColumnIndexOrThrow("file_duration"));
        image.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        image.isNewDowload = cursor.getInt(cursor.getColumnIndexOrThrow("isnewdownload"))==1;
        image.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        return image;
    }

}
