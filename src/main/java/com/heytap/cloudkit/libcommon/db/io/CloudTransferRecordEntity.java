/*
 * Holds one transfer record per _key, with a transfer type, a file size, a long stored in the data
 * column, and success and fail counts. The fields are public and read or written directly. Room
 * can use the empty constructor, and the full constructor sets every column at once.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "CloudTransferRecordEntity")
public class CloudTransferRecordEntity {

    /**
     * The Java field is named key but is stored in the _key column; it is the non-null primary
     * key.
     */
    @ColumnInfo(name ="_key")
    @PrimaryKey
    @NonNull
    public String key;

    @ColumnInfo(name = "transfer_type")
    public int transferType;

    /**
     * Rows inserted without a file_size get 0 from the column default.
     */
    @ColumnInfo(name = "file_size", defaultValue = "0")
    public long fileSize;

    /**
     * Maps the transferData field to a column named data.
     */
    @ColumnInfo(name = "data")
    public long transferData;


    @ColumnInfo(name = "success_count")
    public int successCount;

    @ColumnInfo(name = "fail_count")
    public int failCount;

    public CloudTransferRecordEntity() {}

    public CloudTransferRecordEntity(@NonNull String key, int transferType,
                                     long fileSize, long transferData, int successCount, int failCount) {
        this.key = key;
        this.transferType = transferType;
        this.fileSize = fileSize;
        this.transferData = transferData;
        this.successCount = successCount;
        this.failCount = failCount;
    }

    /**
     * Lists every column value; useful for logging a record's counts.
     */
    @Override
    public String toString() {
        return "CloudTransferRecordEntity{" +
                "key='" + key + '\'' +
                ", transferType=" + transferType +
                ", fileSize=" + fileSize +
                ", transferData=" + transferData +
                ", successCount=" + successCount +
                ", failCount=" + failCount +
                '}';
    }
}
