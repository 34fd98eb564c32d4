/*
 * Mutable holder for one file's details: name, a long size, an MD5 string, a content Uri, a Base64
 * preview string and a type string. Values come in through the six-argument constructor or the
 * setters and go out through the getters. Nothing is checked on the way in, so any reference field
 * may be null and the size may be zero or negative.
 */
package com.oplus.synergy.sdk.bean;

import android.net.Uri;

public class SynergyFileInfo {
    private String mFileMd5;
    private String mFileName;
    private String mFilePreViewBase64;
    private long mFileSize;
    private String mFileType;
    private Uri mFileUri;

    public SynergyFileInfo() {
    }

    /**
     * Arguments run name, size, MD5, Uri, preview, type, which is not the field order above.
     * Callers passing several Strings must keep this order; each value is stored as given.
     */
    public SynergyFileInfo(String fileName, long fileSize, String fileMd5, Uri fileUri, String filePreViewBase64, String fileType) {
        this.mFileName = fileName;
        this.mFileSize = fileSize;
        this.mFileMd5 = fileMd5;
        this.mFileUri = fileUri;
        this.mFilePreViewBase64 = filePreViewBase64;
        this.mFileType = fileType;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setFileUri(Uri fileUri) {
        this.mFileUri = fileUri;
    }

    public void setFilePreViewBase64(String filePreViewBase64) {
        this.mFilePreViewBase64 = filePreViewBase64;
    }

    public void setFileMd5(String fileMd5) {
        this.mFileMd5 = fileMd5;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public Uri getFileUri() {
        return this.mFileUri;
    }

    public String getFilePreViewBase64() {
        return this.mFilePreViewBase64;
    }

    public String getFileMd5() {
        return this.mFileMd5;
    }

    public String getFileType() {
        return this.mFileType;
    }

    /**
     * Builds a debug string of every field except mFileType, quoting the Strings, and a null field
     * prints as null. The whole preview string is appended, so the output grows with the preview's
     * length.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SynergyFileInfo{mFileName='");
        stringBuilder.append(this.mFileName);
        stringBuilder.append("', mFileSize=");
        stringBuilder.append(this.mFileSize);
        stringBuilder.append(", mFileMd5='");
        stringBuilder.append(this.mFileMd5);
        stringBuilder.append("', mFileUri=");
        stringBuilder.append(this.mFileUri);
        stringBuilder.append(", mFilePreViewBase64='");
        stringBuilder.append(this.mFilePreViewBase64);
        stringBuilder.append("'}");
        return stringBuilder.toString();
    }
}
