/*
 * Describes one media file record that Gson reads from and writes to JSON through the key in each
 * SerializedName annotation, and every field has the same name in JSON as in Java. All eight
 * fields are boxed or String types with no initial value, so each is null until a setter or Gson
 * fills it. The accessors do no checks or conversion. toString gives a one-line summary in which
 * only filePath is masked.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaFileFields {
    @SerializedName("createTime")
    @Nullable
    private Long createTime;

    @SerializedName("fileId")
    @Nullable
    private String fileId;

    @SerializedName("fileMD5")
    @Nullable
    private String fileMD5;

    @SerializedName("fileMediaType")
    @Nullable
    private Integer fileMediaType;

    @SerializedName("filePath")
    @Nullable
    private String filePath;

    @SerializedName("metaData")
    @Nullable
    private String metaData;

    @SerializedName("routeSN")
    @Nullable
    private String routeSN;

    @SerializedName("operationTime")
    @Nullable
    private Long operationTime;

    @Nullable
    public final Long getCreateTime() {
        return this.createTime;
    }

    @Nullable
    public final String getFileId() {
        return this.fileId;
    }

    @Nullable
    public final String getFileMD5() {
        return this.fileMD5;
    }

    @Nullable
    public final Integer getFileMediaType() {
        return this.fileMediaType;
    }

    @Nullable
    public final String getFilePath() {
        return this.filePath;
    }

    @Nullable
    public final String getMetaData() {
        return this.metaData;
    }

    @Nullable
    public final Long getOperationTime() {
        return this.operationTime;
    }

    @Nullable
    public final String getRouteSN() {
        return this.routeSN;
    }

    public final void setCreateTime(@Nullable Long l) {
        this.createTime = l;
    }

    public final void setFileId(@Nullable String str) {
        this.fileId = str;
    }

    public final void setFileMD5(@Nullable String str) {
        this.fileMD5 = str;
    }

    public final void setFileMediaType(@Nullable Integer num) {
        this.fileMediaType = num;
    }

    public final void setFilePath(@Nullable String str) {
        this.filePath = str;
    }

    public final void setMetaData(@Nullable String str) {
        this.metaData = str;
    }

    public final void setOperationTime(@Nullable Long l) {
        this.operationTime = l;
    }

    public final void setRouteSN(@Nullable String str) {
        this.routeSN = str;
    }

    @Override
    @NotNull
    public String toString() {
        // Fields print in declaration order, each null one as the text null, so a fresh instance
        // gives createTime=null, fileId=null and so on through operationTime=null.
        StringBuilder sb = LogMessageBuilder.newStringBuilder("MediaFileFields [ createTime=");
        sb.append(this.createTime);
        sb.append(", fileId=");
        sb.append(this.fileId);
        sb.append(", fileMD5=");
        sb.append(this.fileMD5);
        sb.append(", fileMediaType=");
        sb.append(this.fileMediaType);
        sb.append(", filePath=");
        // filePath goes through the path mask instead of being appended raw. The next label,
        // metaData, is passed in the same call rather than as its own append.
        LogFormatUtils.appendMaskedPath(PathMask.INSTANCE, this.filePath, sb, ", metaData=");
        sb.append(this.metaData);
        sb.append(", routeSN=");
        sb.append(this.routeSN);
        sb.append(", operationTime=");
        sb.append(this.operationTime);
        // Closes with a space before the bracket, matching the space after the opening bracket in
        // the header.
        sb.append(" ]");
        return sb.toString();
    }
}
