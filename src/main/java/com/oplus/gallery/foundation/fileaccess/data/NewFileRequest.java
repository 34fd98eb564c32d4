/*
 * Bundles what creating one file needs: the target file, the table uri used for the MediaStore
 * insert, the image flag, extra ContentValues and the media id. The Builder collects these values
 * and the constructor copies them once. getUri and getContentUri return the same field, so code
 * written against either name gets the table uri, not a uri for the new file. Unlike the delete
 * and open requests, this builder has no int overloads for the image flag or the media id.
 */
package com.oplus.gallery.foundation.fileaccess.data;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 新建文件的请求
 */
public class NewFileRequest {
    /**
     * 新文件
     */
    public File file;
    /**
     * 插入媒体库时用的 uri（如 images/media 的表 uri），null 时由文件判断
     */
    public Uri contentUri;
    /**
     * 文件是否为图片，null 时由文件判断
     */
    public Boolean image;
    /**
     * 写入媒体库的额外 contentValues
     */
    public ContentValues contentValues;
    /**
     * 媒体库id
     */
    public String mediaId;

    /**
     * Copies references only. The ContentValues object is shared with the builder, so changing its
     * contents after the build changes this request too.
     */
    public NewFileRequest(@NonNull NewFileRequest.Builder builder) {
        file = builder.file;
        contentUri = builder.contentUri;
        image = builder.image;
        contentValues = builder.contentValues;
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

    public Uri getContentUri() {
        return contentUri;
    }

    /**
     * The Uri of the new file's table, as given.
     */
    public Uri getUri() {
        return contentUri;
    }

    public Boolean isImage() {
        return image;
    }

    public ContentValues getContentValues() {
        // Returns the shared ContentValues object itself, or null when none was set.
        return contentValues;
    }

    public String getMediaId() {
        return mediaId;
    }

    @NonNull
    @Override
    public String toString() {
        // The string lists the file, the uri, the image flag and the media id; it leaves out the
        // contentValues.
        return LogMessageBuilder.newLogBuilder("NewFileRequest{file=").append(file)
                .append(", contentUri=").append(contentUri)
                .append(", image=").append(image)
                .append(", mediaId=").append(mediaId)
                .append('}').toString();
    }

    /**
     * 构造器
     */
    public static class Builder {
        public File file;
        public Uri contentUri;
        public Boolean image;
        public ContentValues contentValues;
        public String mediaId;

        public Builder() {
        }

        public NewFileRequest builder() {
            return new NewFileRequest(this);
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

        public Builder setContentUri(Uri contentUri) {
            this.contentUri = contentUri;
            return this;
        }

        public Builder setImage(Boolean isImage) {
            image = isImage;
            return this;
        }

        public Builder setContentValues(ContentValues values) {
            // Stores the given object itself, not a copy. Entries the caller adds to it afterwards
            // still reach the request.
            contentValues = values;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            // Stored as given. A null id leaves the file or the uri to identify the entry.
            this.mediaId = mediaId;
            return this;
        }
    }
}
