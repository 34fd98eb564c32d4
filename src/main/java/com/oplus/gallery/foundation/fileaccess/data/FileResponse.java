/*
 * The result of one file access call: a success flag, an access type, the result file and its uri,
 * and a failure reason. It is built through its Builder. The Builder's defaults are success false,
 * accessType 0 and every reference null, so a builder on which nothing is set produces a failed
 * response. Unlike the request classes, the response also has a setter: setUri can attach a uri
 * after the response is built.
 */
package com.oplus.gallery.foundation.fileaccess.data;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.fileaccess.FileConstants;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 文件操作的结果
 */
public class FileResponse {
    /**
     * 是否成功
     */
    public boolean success;
    /**
     * 访问方式，见 FileConstants.FileType
     */
    public int accessType;
    /**
     * 结果文件
     */
    public File file;
    /**
     * 结果文件的 uri
     */
    public Uri uri;
    /**
     * 失败原因
     */
    public String errorReason;

    /**
     * Copies the builder's values once. Later builder changes do not reach this response.
     */
    public FileResponse(@NonNull FileResponse.Builder builder) {
        success = builder.success;
        accessType = builder.accessType;
        file = builder.file;
        uri = builder.uri;
        errorReason = builder.errorReason;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getAccessType() {
        return accessType;
    }

    /**
     * Whether the file was made through the MediaStore (access type TYPE_MEDIA_STORE).
     */
    public boolean isMediaStoreType() {
        // Decided from accessType alone, not from whether a uri or file is present.
        return accessType == FileConstants.FileType.TYPE_MEDIA_STORE;
    }

    public File getFile() {
        return file;
    }

    /**
     * Null when the response has no file.
     */
    public String getFilePath() {
        // Taken from the result file, not from the uri, so a response that holds only a uri
        // returns null here.
        return (file == null) ? null : file.getAbsolutePath();
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The only setter on the response. It lets a uri be attached after the response is built, for
     * example once it becomes known; the other fields come from the Builder or from writing the
     * public fields directly.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @NonNull
    @Override
    public String toString() {
        return LogMessageBuilder.newLogBuilder("FileResponse{success=").append(success)
                .append(", accessType=").append(accessType)
                .append(", file=").append(file)
                .append(", uri=").append(uri)
                .append(", errorReason=").append(errorReason)
                .append('}').toString();
    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * Defaults to false, so a builder on which setSuccess is never called reports failure.
         */
        public boolean success;
        public int accessType;
        public File file;
        public Uri uri;
        public String errorReason;

        public Builder() {
        }

        /**
         * Each call builds a new response from the builder's current values.
         */
        public FileResponse builder() {
            return new FileResponse(this);
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setAccessType(int accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Free text for logging and display; it stays null unless it is set.
         */
        public Builder setErrorReason(String errorReason) {
            this.errorReason = errorReason;
            return this;
        }
    }
}
