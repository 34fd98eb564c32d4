/*
 * Room entity for one slice of a file task, holding its size, chunk size and a status and error
 * record. Each row is keyed by the owning task id and the slice number. getOffset derives the
 * slice's byte position from the number, which treats slices as numbered from 1 and of equal
 * sliceSize. toString and getSimpleLog give full and shortened text forms for logging.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;

/**
 * Composite primary key: a task has at most one row per slice number, and the same number may
 * repeat across tasks.
 */
@Entity(primaryKeys = {"file_task_id", "number"})
public class CloudSliceFile {
    @ColumnInfo(name = "file_task_id")
    public long fileTaskId;
    // Numbered from 1, as getOffset subtracts 1 before multiplying.
    @ColumnInfo(name = "number")
    public int sliceNumber;
    @ColumnInfo(name = "chunk_size")
    public long chunkSize;
    @ColumnInfo(name = "size")
    public long sliceSize;
    // The schema default applies to rows inserted without this column; new Java objects start from
    // the INIT status code instead.
    @ColumnInfo(name = "status", defaultValue = "0")
    public int status = CloudSliceStatus.INIT.getStatus();
    @ColumnInfo(name = "error_code", defaultValue = "0")
    public int errorCode = 0;
    @ColumnInfo(name = "error_msg", defaultValue = "")
    public String errorMsg = "";

    // Parameter order is task id, slice size, slice number, chunk size, which differs from the
    // field order; swapping the two middle arguments compiles without error.
    public CloudSliceFile(long fileTaskId, long sliceSize, int sliceNumber, long chunk) {
        this.fileTaskId = fileTaskId;
        this.sliceSize =  sliceSize;
        this.sliceNumber = sliceNumber;
        this.chunkSize = chunk;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getFileTaskId() {
        return fileTaskId;
    }

    // Offset is sliceSize times (sliceNumber - 1), computed in long. For example, sliceSize
    // 1048576 and slice 3 gives 2097152, slice 1 gives 0, and slice 0 would give -1048576.
    public long getOffset() {
        return sliceSize * (sliceNumber - 1);
    }

    public int getSliceNumber() {
        return sliceNumber;
    }

    public long getSliceSize() {
        return sliceSize;
    }

    public int getStatus() {
        return status;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
    }

    public void setFileTaskId(long fileTaskId) {
        this.fileTaskId = fileTaskId;
    }

    public void setSliceNumber(int sliceNumber) {
        this.sliceNumber = sliceNumber;
    }

    public void setSliceSize(long sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    @NonNull
    public String toString() {
        // Includes every field, errorMsg as well.
        return "CloudSliceFile{fileTaskId=" + this.fileTaskId + ", sliceSize=" + this.sliceSize + ", sliceNumber=" + this.sliceNumber + ", chunkSize=" + this.chunkSize + ", status=" + this.status + ", errorCode=" + this.errorCode + ", errorMsg='" + this.errorMsg + '\'' + '}';
    }

    // Leaves out errorCode and errorMsg, unlike toString.
    public String getSimpleLog() {
        final StringBuilder sb = new StringBuilder("CloudSliceFile{");
        sb.append("fileTaskId=").append(fileTaskId);
        sb.append(", sliceSize=").append(sliceSize);
        sb.append(", sliceNumber=").append(sliceNumber);
        sb.append(", chunkSize=").append(chunkSize);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }

}
