/*
 * Mutable holder for one file's name, MD5, size, URI, base64 preview and type string. It is the
 * SDK-side bean that the app receives and returns through SynergyFileTransferCallback. Its fields
 * are public and also reachable through matching getters and setters, and both paths write the
 * same storage.
 */
package com.heytap.synergy.sdk.bean;

import android.net.Uri;

public class SynergyFileInfo {
    // file name
    public String fileName;

    // file md5
    public String fileMd5;

    // file size
    public long fileSize;

    // file uri
    public Uri fileUri;

    // file preview, base64 encoded
    public String filePreViewBase64;

    // file type
    public String fileType;

    /**
     * Leaves every reference field null and fileSize at 0.
     */
    public SynergyFileInfo() {
    }

    /**
     * Parameter order differs from field declaration order: size comes second and MD5 third, so
     * positional arguments must follow this signature.
     */
    public SynergyFileInfo(String fileName, long fileSize, String fileMd5, Uri fileUri, String filePreViewBase64, String fileType) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.fileUri = fileUri;
        this.filePreViewBase64 = filePreViewBase64;
        this.fileType = fileType;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePreViewBase64() {
        return filePreViewBase64;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePreViewBase64(String filePreViewBase64) {
        this.filePreViewBase64 = filePreViewBase64;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * Uses m-prefixed labels, leaves out fileType and prints the full base64 preview, so the
     * output can be very long.
     */
    @Override
    public String toString() {
        return "SynergyFileInfo{" +
                "mFileName='" + fileName + '\'' +
                ", mFileSize=" + fileSize +
                ", mFileMd5='" + fileMd5 + '\'' +
                ", mFileUri=" + fileUri +
                ", mFilePreViewBase64='" + filePreViewBase64 + '\'' +
                '}';
    }
}
