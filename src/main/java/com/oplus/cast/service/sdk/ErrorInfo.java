/*
 * Wraps one int error code so that it can cross Binder as a Parcelable, go into a Bundle under the
 * key "error_code" or be copied into an ErrorCode. The code starts at 0, and the parcel holds only
 * that int.
 */
package com.oplus.cast.service.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.cast.service.sdk.config.ErrorCode;

/**
 * The error info
 */
public class ErrorInfo implements Parcelable {
    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        @Override
        public ErrorInfo createFromParcel(Parcel in) {
            return new ErrorInfo(in);
        }

        @Override
        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };
    public static final int CONTROL_ERROR_CODE_SERVER = 3001; //服务端异常错误码
    /**
     * buildBundle stores the code under this key, so any reader of that Bundle must use the same
     * string.
     */
    private static final String KEY_ERROR_CODE = "error_code";
    public static final int ERROR_CODE_CONTROL_NO_URI_PERMISSTION = 3002; //无Uri访问权限
    public static final int ERROR_CODE_WIFI_DISCONNECTED = 3003; //wifi断开内部异常
    private int mErrorCode = 0;

    public ErrorInfo() {

    }

    public ErrorInfo(Parcel in) {
        mErrorCode = in.readInt();
    }

    /**
     * Builds a new ErrorCode holding only info's code; info must be non-null because its getter is
     * called directly.
     */
    public static ErrorCode copyFromErrorInfo(ErrorInfo info) {
        ErrorCode error = new ErrorCode();
        error.setErrorCode(info.getErrorCode());
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ERROR_CODE, mErrorCode);
        return bundle;
    }

    /**
     * 错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public String toString() {
        // For example, code 3001 prints as "error = 3001".
        return "error = " + mErrorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mErrorCode);
    }
}
