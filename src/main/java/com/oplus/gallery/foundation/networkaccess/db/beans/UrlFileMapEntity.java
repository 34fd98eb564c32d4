package com.oplus.gallery.foundation.networkaccess.db.beans;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_url_file_map")
public class UrlFileMapEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int rowId;

    @NonNull
    @ColumnInfo(name = "url")
    public String url;

    @NonNull
    @ColumnInfo(name = "filePath")
    public String filePath;

    /**
     * Stored in column mContentLength, matching the CREATE TABLE and the schema check in
     * DownloadDb_Impl.
     */
    @NonNull
    @ColumnInfo(name = "mContentLength")
    public long contentLength;

    public int getId() {
        return rowId;
    }

    public void setId(int mId) {
        rowId = mId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public void setFilePath(String mFilePath) {
        this.filePath = mFilePath;
    }

    public void setContentLength(long mContentLength) {
        this.contentLength = mContentLength;
    }
}
