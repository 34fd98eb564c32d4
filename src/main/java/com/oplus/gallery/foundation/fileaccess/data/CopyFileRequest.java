/*
 * Carries the settings for copying one source file to a target file, for whatever code performs
 * the copy. Values go into the nested Builder through chained setters, builder() passes the
 * builder to the constructor, and the result is read back through getters. Anything not set stays
 * null or false. The nested callback interface lets a caller receive length values through
 * onCopyFileLengthChange.
 */
package com.oplus.gallery.foundation.fileaccess.data;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 复制指定文件到目标文件的请求
 */
public class CopyFileRequest {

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
     * 是否是同名文件
     */
    public boolean coverFile;
    /**
     * copyfile回调
     */
    public CopyFileCallback copyFileCallback;
    /**
     * 是否仅写入流
     */
    public boolean onlyWriteStreams;
    /**
     * 是否是OTG
     */
    public boolean otg;
    /**
     * 是否是SD卡
     */
    public boolean sdCard;

    /**
     * Copies each builder field by plain assignment, so the request and the builder refer to the
     * same File, Uri, ContentValues and callback objects; changing the builder's ContentValues
     * afterwards also changes what this request sees.
     */
    public CopyFileRequest(@NonNull CopyFileRequest.Builder builder) {
        srcFile = builder.srcFile;
        image = builder.image;
        targetFile = builder.targetFile;
        mediaId = builder.mediaId;
        uri = builder.uri;
        contentValues = builder.contentValues;
        coverFile = builder.coverFile;
        copyFileCallback = builder.copyFileCallback;
        onlyWriteStreams = builder.onlyWriteStreams;
        otg = builder.otg;
        sdCard = builder.sdCard;
    }

    /**
     * Shortcut for the common case where only the two files are set, so uri, mediaId,
     * contentValues and callback are null, image is null rather than false, and every boolean flag
     * is false.
     */
    public static CopyFileRequest buildRequest(@NonNull final File srcFile, @NonNull final File targetFile) {
        return new Builder()
                .setSrcFile(srcFile)
                .setTargetFile(targetFile)
                .builder();
    }


    public ContentValues getContentValues() {
        return contentValues;
    }

    public CopyFileCallback getCopyFileCallback() {
        return copyFileCallback;
    }

    public String getMediaId() {
        return mediaId;
    }

    public File getSrcFile() {
        return srcFile;
    }

    /**
     * Throws NullPointerException when srcFile is null, as on a builder that never called
     * setSrcFile.
     */
    public String getSrcFilePath() {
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

    public boolean isCoverFile() {
        return coverFile;
    }

    /**
     * Returns the boxed value, which is null unless setImage was called; unboxing it into a
     * boolean without a null check throws.
     */
    public Boolean isImage() {
        return image;
    }

    public boolean isOnlyWriteStreams() {
        return onlyWriteStreams;
    }

    public boolean isOtg() {
        return otg;
    }

    public boolean isSdCard() {
        return sdCard;
    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * These fields have no initial values, so anything not set ends up as null or false in the
         * built request.
         */
        public File srcFile;
        public File targetFile;
        public Uri uri;
        public Boolean image;
        public String mediaId;
        public ContentValues contentValues;
        public boolean coverFile;
        public CopyFileCallback copyFileCallback;
        public boolean onlyWriteStreams;
        public boolean otg;
        public boolean sdCard;

        public Builder() {
        }

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public CopyFileRequest builder() {
            return new CopyFileRequest(this);
        }

        public Builder setContentValues(ContentValues values) {
            contentValues = values;
            return this;
        }

        public Builder setCopyFileCallBack(CopyFileCallback callBack) {
            copyFileCallback = callBack;
            return this;
        }

        public Builder setCoverFile(boolean coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        public Builder setImage(Boolean isImage) {
            image = isImage;
            return this;
        }

        /**
         * Only a type of exactly 1 gives true; 0, 2 or -1 all give false, never null.
         */
        public Builder setImage(int imageType) {
            image = imageType == 1;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * The Boolean argument is unboxed into a primitive field, so passing null throws
         * NullPointerException; the same holds for setOnlyWriteStreams and setSdCard.
         */
        public Builder setOTG(Boolean isOtg) {
            otg = isOtg;
            return this;
        }

        public Builder setOnlyWriteStreams(Boolean onlyWriteStreams) {
            this.onlyWriteStreams = onlyWriteStreams;
            return this;
        }

        public Builder setSdCard(Boolean isCard) {
            sdCard = isCard;
            return this;
        }

        public Builder setSrcFile(File srcFile) {
            this.srcFile = srcFile;
            return this;
        }

        public Builder setTargetFile(File targetFile) {
            this.targetFile = targetFile;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Lists the fields for logging, but coverFile and the callback are not part of the text;
        // the final otg value and the closing brace are added through LogStringHelper.appendChar.
        return LogStringHelper.appendChar(LogMessageBuilder.newLogBuilder("CopyFileRequest{mSrcFile=")
                .append(srcFile)
                .append(", mTargetFile=").append(targetFile)
                .append(", mUri=").append(uri)
                .append(", mIsImage=").append(image)
                .append(", mMediaId='").append(mediaId)
                .append(", mContentValues=").append(contentValues)
                .append(", mOnlyWriteStreams=").append(onlyWriteStreams)
                .append(", mIsCard=").append(sdCard)
                .append(", mIsOtg="), otg, '}');
    }

    public interface CopyFileCallback {

        /**
         * This is the only method, so an implementation can be a lambda; the value arrives as a
         * boxed Long.
         */
        void onCopyFileLengthChange(Long lenth);
    }
}
