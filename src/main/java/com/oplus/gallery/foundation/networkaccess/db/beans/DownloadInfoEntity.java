package com.oplus.gallery.foundation.networkaccess.db.beans;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "tb_download_info")
public class DownloadInfoEntity {
    /**
     * With autoGenerate, a rowId of 0 counts as unset on insert, so SQLite assigns the next
     * AUTOINCREMENT value.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int rowId;

    @NonNull
    @ColumnInfo(name = "filePath")
    public String filePath;

    @NonNull
    @ColumnInfo(name = "partIndex")
    public long partIndex;

    @NonNull
    @ColumnInfo(name = "startPos")
    public long startPos;

    @NonNull
    @ColumnInfo(name = "endPos")
    public long endPos;

    @NonNull
    @ColumnInfo(name = "downloadSize")
    public long downloadSize;

    /**
     * Stored in column mFinish as INTEGER 0 or 1; the column name differs from the field name.
     */
    @ColumnInfo(name = "mFinish")
    public boolean finish;

    public int getId() {
        return rowId;
    }

    public void setId(int mId) {
        rowId = mId;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getPartIndex() {
        return this.partIndex;
    }

    public long getStartPos() {
        return this.startPos;
    }

    public long getEndPos() {
        return this.endPos;
    }

    public long getDownloadSize() {
        return this.downloadSize;
    }

    public boolean getFinish() {
        return finish;
    }

    public void setFilePath(String mFilePath) {
        this.filePath = mFilePath;
    }

    public void setPartIndex(long partIndex) {
        this.partIndex = partIndex;
    }

    public void setStartPos(long mStartPos) {
        this.startPos = mStartPos;
    }

    public void setEndPos(long mEndPos) {
        this.endPos = mEndPos;
    }

    public void setDownloadSize(long mDownloadSize) {
        this.downloadSize = mDownloadSize;
    }

    public void setFinish(boolean mFinish) {
        this.finish = mFinish;
    }
}
