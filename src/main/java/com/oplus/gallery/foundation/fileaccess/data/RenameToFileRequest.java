/*
 * Describes one rename of a source file to a target file, together with media-store details and
 * flags, for the code that performs the move. Values go into the nested Builder through chained
 * setters, builder() passes the builder to the constructor, which copies each field, and the
 * result is read through getters. The request also has its own setters, so some fields can change
 * after it is built. Deleting the source defaults to true while the other flags default to false,
 * and buildRequest relies on those defaults.
 */
package com.oplus.gallery.foundation.fileaccess.data;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 指定文件到目标文件重命名的请求
 */
public class RenameToFileRequest {

    /**
     * 源文件
     */
    public File srcFile;
    /**
     * 目标文件
     */
    public File targetFile;
    /**
     * uri
     */
    public Uri uri;
    /**
     * 文件是否为图片
     */
    public Boolean image;
    /**
     * 媒体库id
     */
    public String mediaId;
    /**
     * contentValues
     */
    public ContentValues contentValues;
    /**
     * 是否覆盖已存在的文件
     */
    public boolean coverFile;
    /**
     * 是否删除源文件
     */
    public boolean deleteSrcFile = true;
    /**
     * 是否只写流
     */
    public boolean onlyWriteStreams = false;
    /**
     * 是否是otg
     */
    public boolean otg = false;
    /**
     * 是否是sd卡
     */
    public boolean sdCard = false;

    /**
     * Every field, including deleteSrcFile and the three flags, is overwritten from the builder,
     * so the defaults that count are the builder's, not the initializers on this class's fields.
     * References such as contentValues are shared with the builder, not duplicated.
     */
    public RenameToFileRequest(@NonNull RenameToFileRequest.Builder builder) {
        srcFile = builder.srcFile;
        image = builder.image;
        targetFile = builder.targetFile;
        mediaId = builder.mediaId;
        uri = builder.uri;
        contentValues = builder.contentValues;
        coverFile = builder.coverFile;
        deleteSrcFile = builder.deleteSrcFile;
        onlyWriteStreams = builder.onlyWriteStreams;
        otg = builder.otg;
        sdCard = builder.sdCard;
    }

    /**
     * Leaves everything else at the builder defaults: the source is deleted, coverFile,
     * onlyWriteStreams, otg and sdCard are false, and uri, mediaId, contentValues and image are
     * null.
     */
    public static RenameToFileRequest buildRequest(@NonNull final File srcFile, @NonNull final File targetFile) {
        return new RenameToFileRequest.Builder()
                .setSrcFile(srcFile)
                .setTargetFile(targetFile)
                .builder();
    }

    /**
     * to String
     */
    @NonNull
    @Override
    public String toString() {
        // Only the files, uri, image, mediaId and contentValues appear in the text; coverFile,
        // deleteSrcFile, onlyWriteStreams, otg and sdCard are left out of the log output.
        return LogMessageBuilder.newLogBuilder("RenameToFileRequest{mSrcFile=")
                .append(srcFile)
                .append(", mTargetFile=").append(targetFile)
                .append(", mUri=").append(uri)
                .append(", mIsImage=").append(image)
                .append(", mMediaId='").append(mediaId)
                .append(", mContentValues=").append(contentValues)
                .append('}')
                .toString();
    }

    public boolean isCoverFile() {
        return coverFile;
    }

    /**
     * 构造器
     */
    public static class Builder {
        public File srcFile;
        public File targetFile;
        public Uri uri;
        public Boolean image;
        public String mediaId;
        public ContentValues contentValues;
        public boolean coverFile;
        /**
         * Defaults to true, so a rename deletes the source unless setIsDeleteSrcFile(false) is
         * called; the other booleans start false.
         */
        public boolean deleteSrcFile = true;
        public boolean onlyWriteStreams = false;
        public boolean otg = false;
        public boolean sdCard = false;

        public Builder() {
        }

        /**
         * Each call returns a fresh request built from the builder's current values.
         */
        public RenameToFileRequest builder() {
            return new RenameToFileRequest(this);
        }

        /**
         * set ContentValues
         *
         * @param values ContentValues
         * @return Builder
         */
        public Builder setContentValues(ContentValues values) {
            contentValues = values;
            return this;
        }

        /**
         * 是否是同名文件
         *
         * @param coverFile 是否是同名文件
         * @return Builder
         */
        public Builder setCoverFile(boolean coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        /**
         * 设置文件是否为图片
         *
         * @param isImage 文件是否为图片
         * @return Builder
         */
        public Builder setImage(Boolean isImage) {
            image = isImage;
            return this;
        }

        /**
         * 按类型设置文件是否为图片（类型为1时为图片）
         *
         * @param imageType 文件类型
         * @return Builder
         */
        public Builder setImage(int imageType) {
            // A type of 1 stores true, while 0 or 3 store false; unlike the Boolean overload, the
            // result is never null.
            image = imageType == 1;
            return this;
        }

        public Builder setIsDeleteSrcFile(boolean deleteSrcFile) {
            this.deleteSrcFile = deleteSrcFile;
            return this;
        }

        public Builder setIsOtg(boolean isOtg) {
            this.otg = isOtg;
            return this;
        }

        public Builder setIsSdcard(boolean isCard) {
            this.sdCard = isCard;
            return this;
        }

        /**
         * 设置媒体id
         *
         * @param mediaId 媒体id
         * @return Builder
         */
        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * 设置媒体id
         *
         * @param mediaId 媒体id
         * @return Builder
         */
        public Builder setMediaId(int mediaId) {
            // Stores the decimal text of the number, so 42 becomes "42" and -1 becomes "-1"; the
            // request always holds the id as a String.
            this.mediaId = String.valueOf(mediaId);
            return this;
        }

        /**
         * 是否只写流
         *
         * @param onlyWriteStreams 是否只写流
         * @return Builder
         */
        public Builder setOnlyWriteStreams(boolean onlyWriteStreams) {
            this.onlyWriteStreams = onlyWriteStreams;
            return this;
        }

        /**
         * 设置源文件
         *
         * @param srcFilePath 源文件
         * @return Builder
         */
        public Builder setSrcFile(String srcFilePath) {
            // Wraps the path in the library File type, so both overloads leave srcFile holding a
            // File.
            this.srcFile = new File(srcFilePath);
            return this;
        }

        public Builder setSrcFile(final File srcFile) {
            this.srcFile = srcFile;
            return this;
        }

        /**
         * 设置目标文件
         *
         * @param targetFile 目标文件
         * @return Builder
         */
        public Builder setTargetFile(final File targetFile) {
            this.targetFile = targetFile;
            return this;
        }

        /**
         * 设置文件的uri
         *
         * @param uri uri
         * @return Builder
         */
        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getMediaId() {
        return mediaId;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public String getSrcFilePath() {
        // Throws NullPointerException if no source file was set.
        return srcFile.getAbsolutePath();
    }

    public File getTargetFile() {
        return targetFile;
    }

    public String getTargetFilePath() {
        return getTargetFile().getAbsolutePath();
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isDeleteSrcFile() {
        return deleteSrcFile;
    }

    public Boolean isImage() {
        return image;
    }

    public boolean isIsOtg() {
        return otg;
    }

    public boolean isIsSdCard() {
        return sdCard;
    }

    public boolean isOnlyWriteStreams() {
        return onlyWriteStreams;
    }

    /**
     * The setters below change the built request in place, so any code that already holds this
     * request sees the new values.
     */
    public void setContentValues(ContentValues contentValues) {
        this.contentValues = contentValues;
    }

    public void setIsCoverFile(boolean coverFile) {
        this.coverFile = coverFile;
    }

    /**
     * Lets code turn source deletion off after the request is built, overriding the builder's
     * default of true.
     */
    public void setIsDeleteSrcFile(boolean deleteSrcFile) {
        this.deleteSrcFile = deleteSrcFile;
    }

    /**
     * Accepts null, which makes isImage() return null again.
     */
    public void setIsImage(Boolean image) {
        this.image = image;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
