/*
 * Carries what one delete needs: the file, the uri, the image flag and the media id. The Builder
 * collects these values and the constructor copies them into public fields once. Which of these
 * fields the delete actually uses is up to the file access implementation that receives the
 * request.
 */
package com.oplus.gallery.foundation.fileaccess.data;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 删除文件的请求
 */
public class DeleteFileRequest {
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
     * Only the references are copied. A later setter call on the builder does not change this
     * request, but the request and the builder share the same File and Uri objects.
     */
    public DeleteFileRequest(@NonNull DeleteFileRequest.Builder builder) {
        file = builder.file;
        uri = builder.uri;
        image = builder.image;
        mediaId = builder.mediaId;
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

    @NonNull
    @Override
    public String toString() {
        return LogMessageBuilder.newLogBuilder("DeleteFileRequest{file=").append(file)
                .append(", uri=").append(uri)
                .append(", image=").append(image)
                .append(", mediaId=").append(mediaId)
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

        public Builder() {
        }

        /**
         * Each call builds a new request from the builder's current values.
         */
        public DeleteFileRequest builder() {
            return new DeleteFileRequest(this);
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setFile(String filePath) {
            // A null path leaves the file null instead of building a File from null.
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
            // Any type other than 1, such as 0 or 3, sets false, never null. A file-based decision
            // is therefore never left open through this overload.
            image = imageType == 1;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            // The int id is stored as its decimal string, for example 42 as "42", so both
            // overloads fill the same String field.
            this.mediaId = String.valueOf(mediaId);
            return this;
        }
    }
}
