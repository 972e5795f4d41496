package com.prinonor.db;

import android.net.Uri;

import java.util.Map;

/**
 * The downloaded songs, one row per DownloadTask, under the authority the manifest gives
 * Mp3DownloadProvider.
 */
public class DownloadTable extends TableInfo {
    public static final Uri CONTENT_URI = Uri.parse("content://com.prinonor.download/download");

    @Override
    public String getTableName() {
        return "download";
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public void defineColumns(Map<String, String> columns) {
        columns.put("file_name", "text");
        columns.put("file_path", "text");
        columns.put("file_image", "text");
        columns.put("isnewdownload", "integer");
        columns.put("id", "integer");
        columns.put("file_duration", "integer");
        columns.put("artist", "text");
    }
}
