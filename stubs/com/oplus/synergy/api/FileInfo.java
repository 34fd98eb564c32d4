// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.synergy.sdk.bean.SynergyFileInfo;

/**
 * Carries one file's name, size, MD5, URI, preview and type through a Parcel, and converts to and
 * from SynergyFileInfo by setting each field from the other. The parcel order is name, size, MD5,
 * URI, preview, type, and the reading constructor and writeToParcel must keep that same order, or
 * every later field is read from the wrong slot. describeContents reports no file descriptors in
 * the parcel.
 */
public class FileInfo implements Parcelable {
    public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
        public FileInfo createFromParcel(Parcel parcel) {
            return new FileInfo(parcel);
        }

        public FileInfo[] newArray(int i) {
            return new FileInfo[i];
        }
    };
    
    private String mFileMd5;
    private String mFileName;
    private String mFilePreViewBase64;
    private long mFileSize;
    private String mFileType;
    private Uri mFileUri;

    public FileInfo() {
    }

    public FileInfo(Parcel parcel) {
        this.mFileName = parcel.readString();
        this.mFileSize = parcel.readLong();
        this.mFileMd5 = parcel.readString();
        this.mFileUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.mFilePreViewBase64 = parcel.readString();
        this.mFileType = parcel.readString();
    }

    public static FileInfo fromSynergyFileInfo(SynergyFileInfo synergyFileInfo) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileMd5(synergyFileInfo.getFileMd5());
        fileInfo.setFileName(synergyFileInfo.getFileName());
        fileInfo.setFileSize(synergyFileInfo.getFileSize());
        fileInfo.setFilePreViewBase64(synergyFileInfo.getFilePreViewBase64());
        fileInfo.setFileUri(synergyFileInfo.getFileUri());
        fileInfo.setFileType(synergyFileInfo.getFileType());
        return fileInfo;
    }

    public int describeContents() {
        return 0;
    }

    public String getFileMd5() {
        return this.mFileMd5;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getFilePreViewBase64() {
        return this.mFilePreViewBase64;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public String getFileType() {
        return this.mFileType;
    }

    public Uri getFileUri() {
        return this.mFileUri;
    }

    public void setFileMd5(String fileMd5) {
        this.mFileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFilePreViewBase64(String filePreViewBase64) {
        this.mFilePreViewBase64 = filePreViewBase64;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public void setFileUri(Uri uri) {
        this.mFileUri = uri;
    }

    public SynergyFileInfo toSynergyFileInfo() {
        SynergyFileInfo synergyFileInfo = new SynergyFileInfo();
        synergyFileInfo.setFileName(this.mFileName);
        synergyFileInfo.setFileSize(this.mFileSize);
        synergyFileInfo.setFileUri(this.mFileUri);
        synergyFileInfo.setFileMd5(this.mFileMd5);
        synergyFileInfo.setFilePreViewBase64(this.mFilePreViewBase64);
        synergyFileInfo.setFileType(this.mFileType);
        return synergyFileInfo;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mFileName);
        parcel.writeLong(this.mFileSize);
        parcel.writeString(this.mFileMd5);
        parcel.writeParcelable(this.mFileUri, i);
        parcel.writeString(this.mFilePreViewBase64);
        parcel.writeString(this.mFileType);
    }
}
