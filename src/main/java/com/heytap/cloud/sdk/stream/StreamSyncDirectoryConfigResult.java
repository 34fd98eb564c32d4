/*
 * Parcelable carrier for a sync-directory configuration result: an HTTP status code and the
 * directory configuration as a JSON string. The Parcel constructor reads httpCode and then
 * jsonSyncDirectory, the same order writeToParcel writes them, so a new field must go in at the
 * same position in both. The no-arg constructor leaves httpCode 0 and jsonSyncDirectory null for
 * the setters to fill.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 同步目录配置的结果对象
 */
public class StreamSyncDirectoryConfigResult implements Parcelable {

    /**
     * Parcelable requires this static CREATOR; Android uses it to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<StreamSyncDirectoryConfigResult> CREATOR = new Parcelable.Creator<StreamSyncDirectoryConfigResult>() {
        @Override
        public StreamSyncDirectoryConfigResult createFromParcel(Parcel in) {
            return new StreamSyncDirectoryConfigResult(in);
        }

        @Override
        public StreamSyncDirectoryConfigResult[] newArray(int size) {
            return new StreamSyncDirectoryConfigResult[size];
        }
    };

    private int httpCode;

    private String jsonSyncDirectory;

    public StreamSyncDirectoryConfigResult() {

    }

    public StreamSyncDirectoryConfigResult(Parcel in) {
        httpCode = in.readInt();
        jsonSyncDirectory = in.readString();
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getJsonSyncDirectory() {
        return jsonSyncDirectory;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setJsonSyncDirectory(String jsonSyncDirectory) {
        this.jsonSyncDirectory = jsonSyncDirectory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(httpCode);
        dest.writeString(jsonSyncDirectory);
    }
}
