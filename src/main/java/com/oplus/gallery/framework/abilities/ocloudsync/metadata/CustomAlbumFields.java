/*
 * Carries one record of directory fields that Gson maps to and from JSON through the key in each
 * SerializedName annotation. Only one field has a Java name that differs from its JSON key: the
 * key displayName fills dirDisplayName. Several boxed fields start with defaults, and the
 * accessors read and write fields with no checks. toString builds a one-line summary in which the
 * path and the display name go through masking helpers.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomAlbumFields {
    /**
     * Gson creates this class through its implicit no-argument constructor, so these initializers
     * run, and a key absent from the JSON leaves 0 here.
     */
    @SerializedName("dirContentType")
    @Nullable
    private Integer dirContentType = 0;

    @SerializedName("displayName")
    @Nullable
    private String dirDisplayName;

    @SerializedName("dirFileCount")
    @Nullable
    private Integer dirFileCount = 0;

    @SerializedName("dirId")
    @Nullable
    private Integer dirId;

    @SerializedName("dirName")
    @Nullable
    private String dirName;

    @SerializedName("dirPaths")
    @Nullable
    private String dirPaths;

    @SerializedName("dirType")
    @Nullable
    private Integer dirType = 0;

    @SerializedName("metaData")
    @Nullable
    private String metaData;

    @SerializedName("modifyTime")
    @Nullable
    private Long modifyTime = 0L;

    /**
     * Starts at 1, not 0 like the other defaulted numbers, so a record that never sets it reads
     * back 1.
     */
    @SerializedName("switchStatus")
    @Nullable
    private Integer switchStatus = 1;

    @Nullable
    public final Integer getDirContentType() {
        return this.dirContentType;
    }

    @Nullable
    public final String getDirDisplayName() {
        return this.dirDisplayName;
    }

    @Nullable
    public final Integer getDirFileCount() {
        return this.dirFileCount;
    }

    @Nullable
    public final Integer getDirId() {
        return this.dirId;
    }

    @Nullable
    public final String getDirName() {
        return this.dirName;
    }

    @Nullable
    public final String getDirPaths() {
        return this.dirPaths;
    }

    @Nullable
    public final Integer getDirType() {
        return this.dirType;
    }

    @Nullable
    public final String getMetaData() {
        return this.metaData;
    }

    @Nullable
    public final Long getModifyTime() {
        return this.modifyTime;
    }

    @Nullable
    public final Integer getSwitchStatus() {
        return this.switchStatus;
    }

    public final void setDirContentType(@Nullable Integer num) {
        this.dirContentType = num;
    }

    public final void setDirDisplayName(@Nullable String str) {
        this.dirDisplayName = str;
    }

    public final void setDirFileCount(@Nullable Integer num) {
        this.dirFileCount = num;
    }

    public final void setDirId(@Nullable Integer num) {
        this.dirId = num;
    }

    public final void setDirName(@Nullable String str) {
        this.dirName = str;
    }

    public final void setDirPaths(@Nullable String str) {
        this.dirPaths = str;
    }

    public final void setDirType(@Nullable Integer num) {
        this.dirType = num;
    }

    public final void setMetaData(@Nullable String str) {
        this.metaData = str;
    }

    public final void setModifyTime(@Nullable Long l) {
        this.modifyTime = l;
    }

    public final void setSwitchStatus(@Nullable Integer num) {
        this.switchStatus = num;
    }

    @Override
    @NotNull
    public String toString() {
        // Appends each field in turn, and a null boxed field prints as the text null, so a fresh
        // instance shows dirContentType=0, dirFileCount=0, dirId=null and switchStatus=1.
        StringBuilder sb = LogMessageBuilder.newStringBuilder("DirInfoFields [dirContentType=");
        sb.append(this.dirContentType);
        sb.append(", dirFileCount=");
        sb.append(this.dirFileCount);
        sb.append(", dirId=");
        sb.append(this.dirId);
        sb.append(", dirName=");
        sb.append(this.dirName);
        sb.append(" dirPaths=");
        // The path goes to the masking helper instead of being appended directly. The label for
        // the next field, dirType, is passed in the same call rather than appended on its own.
        LogFormatUtils.appendMaskedPath(PathMask.INSTANCE, this.dirPaths, sb, ", dirType=");
        sb.append(this.dirType);
        sb.append(", metaData=");
        sb.append(this.metaData);
        sb.append(", modifyTime=");
        sb.append(this.modifyTime);
        sb.append(" , switchStatus=");
        sb.append(this.switchStatus);
        sb.append(" , dirDisplayName=");
        // Only the display name and the path go through a mask. The other values, dirName and
        // metaData included, are appended as they stand.
        sb.append(DisplayNameMask.INSTANCE.mask(this.dirDisplayName));
        sb.append(']');
        return sb.toString();
    }
}
