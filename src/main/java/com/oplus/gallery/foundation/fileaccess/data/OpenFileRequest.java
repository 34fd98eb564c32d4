/*
 * Describes one file to open, identified by file, uri or media id, together with how to open it.
 * modeType holds a FileConstants.FileModeType code. getMode turns that code into the string form,
 * and getOpenFdMode turns the string into the int flags of ParcelFileDescriptor. The Builder
 * starts in MODE_READ, so a request built without setModeType opens read only. The constructor
 * copies the builder's values once, so later builder changes do not reach a built request.
 */
package com.oplus.gallery.foundation.fileaccess.data;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.fileaccess.FileConstants;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 打开文件（文件描述符或流）的请求
 */
public class OpenFileRequest {
    /**
     * "rw" is kept here as a local constant, while the read and write strings come from
     * FileConstants.FileMode.
     */
    private static final String MODE_READ_AND_WRITE = "rw";

    /**
     * 文件
     */
    public File file;
    /**
     * uri
     */
    public Uri uri;
    /**
     * 文件是否为图片，null 时由文件判断
     */
    public Boolean image;
    /**
     * 媒体库id
     */
    public String mediaId;
    /**
     * 打开方式：0 只读，1 只写，2 读写
     */
    public int modeType;

    /**
     * Only the references are copied. The File and the Uri objects are shared with the builder.
     */
    public OpenFileRequest(@NonNull OpenFileRequest.Builder builder) {
        file = builder.file;
        uri = builder.uri;
        image = builder.image;
        mediaId = builder.mediaId;
        modeType = builder.modeType;
    }

    public File getFile() {
        return file;
    }

    /**
     * Null when no file was set.
     */
    public String getFilePath() {
        return (file == null) ? null : file.getAbsolutePath();
    }

    public Uri getUri() {
        return uri;
    }

    public Boolean isImage() {
        return image;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getModeType() {
        return modeType;
    }

    /**
     * The open mode as a ContentResolver takes it: "r", "w" or "rw"; an unknown type reads.
     */
    public String getMode() {
        // MODE_READ has no case of its own and lands in default, just as any code the switch does
        // not list.
        switch (modeType) {
            case FileConstants.FileModeType.MODE_WRITE:
                return FileConstants.FileMode.MODE_WRITE;
            case FileConstants.FileModeType.MODE_READ_AND_WRITE:
                return MODE_READ_AND_WRITE;
            default:
                return FileConstants.FileMode.MODE_READ;
        }
    }

    /**
     * The open mode as ParcelFileDescriptor.open takes it.
     */
    public int getOpenFdMode() {
        // Built on getMode. The "rw" string makes parseMode return read-write with create, so
        // opening a missing path in that mode may create it. parseMode throws
        // IllegalArgumentException for a string it does not recognise.
        return ParcelFileDescriptor.parseMode(getMode());
    }

    @NonNull
    @Override
    public String toString() {
        return LogMessageBuilder.newLogBuilder("OpenFileRequest{file=").append(file)
                .append(", uri=").append(uri)
                .append(", image=").append(image)
                .append(", mediaId=").append(mediaId)
                .append(", modeType=").append(modeType)
                .append('}').toString();
    }

    /**
     * 构造器
     */
    public static class Builder {
        public File file;
        public Uri uri;
        public Boolean image;
        public String mediaId;
        /**
         * Starts at MODE_READ, so an open request is read only unless setModeType says otherwise.
         */
        public int modeType = FileConstants.FileModeType.MODE_READ;

        public Builder() {
        }

        /**
         * Each call builds a new request from the current builder values.
         */
        public OpenFileRequest builder() {
            return new OpenFileRequest(this);
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * A null path leaves the file unset.
         */
        public Builder setFile(String filePath) {
            this.file = (filePath == null) ? null : new File(filePath);
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setImage(Boolean isImage) {
            image = isImage;
            return this;
        }

        /**
         * 按类型设置文件是否为图片（类型为1时为图片）
         */
        public Builder setImage(int imageType) {
            // Any type other than 1 sets false, never null. A file-based decision is therefore
            // never left open through this overload.
            image = imageType == 1;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            // Stored as a decimal string, for example 7 as "7", in the same field the String
            // overload fills.
            this.mediaId = String.valueOf(mediaId);
            return this;
        }

        /**
         * 0 只读，1 只写，2 读写
         */
        public Builder setModeType(int modeType) {
            // Accepts any int without a check. A value that getMode does not recognise opens the
            // file read only.
            this.modeType = modeType;
            return this;
        }
    }
}
