/*
 * Relays file-transfer events arriving on the ISynergyFileTransferCallback.Stub to the app's
 * SynergyFileTransferCallback, converting between the api types (FileInfo, FilePosition, raw int
 * display state) and the sdk beans on the way. The app callback is installed with setAppCallback,
 * and every event method reads it once. When none is set, each event is logged as an error and
 * dropped, and the two methods with results fall back to false or null. onGetFileInfo is the only
 * path where data flows back: it converts the app's SynergyFileInfo list into FileInfo objects for
 * the caller.
 */
package com.heytap.synergy.api.router;

import android.util.Log;

import com.heytap.synergy.api.FileInfo;
import com.heytap.synergy.api.FilePosition;
import com.heytap.synergy.api.ISynergyFileTransferCallback;
import com.heytap.synergy.sdk.bean.DisplayState;
import com.heytap.synergy.sdk.bean.SynergyFileInfo;
import com.heytap.synergy.sdk.listener.SynergyFileTransferCallback;

import java.util.ArrayList;
import java.util.List;

public class SynergyFileTransferCallbackRouter extends ISynergyFileTransferCallback.Stub {
    public static final String TAG = "SynergyFileTransferCallbackRouter";

    /**
     * App-side target for all forwarded events; stays null until setAppCallback is called, and no
     * method here guards against it being replaced midway except by copying it first.
     */
    private SynergyFileTransferCallback mCallback;


    /**
     * Passing null detaches the app: later events are logged and dropped, and the methods with
     * results return their defaults.
     */
    public void setAppCallback(SynergyFileTransferCallback callback) {

        Log.d(TAG, "setAppCallback " + callback);
        mCallback = callback;
    }

    @Override
    public void onFileOpen(FileInfo fileInfo) {
        Log.d(TAG, "onFileOpen");
        // Copying the field to a local means the null check and the call use the same reference
        // even if setAppCallback runs in between.
        SynergyFileTransferCallback callback = mCallback;
        if (callback != null) {
            callback.onFileOpen(fileInfo.toSynergyFileInfo());
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }

    @Override
    public void onFileOpenFail(FileInfo fileInfo) {
        Log.d(TAG, "onFileOpenFail");
        SynergyFileTransferCallback callback = mCallback;
        if (callback != null) {
            callback.onFileOpenFail(fileInfo.toSynergyFileInfo());
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }

    @Override
    public void onFileOpenSuccess(FileInfo fileInfo) {
        Log.d(TAG, "onFileOpenSuccess");
        SynergyFileTransferCallback callback = mCallback;
        if (callback != null) {
            callback.onFileOpenSuccess(fileInfo.toSynergyFileInfo());
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }

    /**
     * Returns the app's answer directly; without an app callback the result is false.
     */
    @Override
    public boolean onFileOpenSaved(String fileMD5, String type) {
        Log.d(TAG, "onSendFileComplete");
        SynergyFileTransferCallback callback = mCallback;
        if (callback != null) {
            return callback.onFileOpenSaved(fileMD5, type);
        } else {
            Log.e(TAG, "mCallback is null");
        }
        return false;
    }

    @Override
    public void onDisplayStateChange(int displayState) {
        Log.d(TAG, "onDisplayStateChange");
        SynergyFileTransferCallback callback = mCallback;
        if (callback != null) {
            // The raw int is converted by DisplayState.fromInt before delivery, so the app never
            // sees the integer.
            callback.onDisplayStateChange(DisplayState.fromInt(displayState));
        } else {
            Log.e(TAG, "mCallback is null");
        }
    }


    /**
     * The position is converted to SynergyFilePosition before the query. The caller gets null both
     * when no app callback is set and when the app returns null or an empty list.
     */
    @Override
    public List<FileInfo> onGetFileInfo(FilePosition filePosition) {

        Log.d(TAG, "onGetFileInfo");
        List<FileInfo> fileInfoList = null;
        SynergyFileTransferCallback callback = mCallback;
        if (callback != null) {
            fileInfoList = new ArrayList<>();
            List<SynergyFileInfo> synergyFileInfoList = callback.onGetFileInfo(filePosition.toSynergyFilePosition());
            Log.d(TAG, "onGetFileInfo synergyFileInfoList:" + synergyFileInfoList);
            if (synergyFileInfoList != null && synergyFileInfoList.size() > 0) {
                Log.d(TAG, "onGetFileInfo synergyFileInfoList:" + synergyFileInfoList.size());
                // Order is kept: a list of 3 SynergyFileInfo becomes 3 FileInfo in the same order.
                for (SynergyFileInfo fileInfo : synergyFileInfoList) {
                    fileInfoList.add(FileInfo.fromSynergyFileInfo(fileInfo));
                }
            } else {
                // an empty result is reported as null
                fileInfoList = null;
            }

        } else {
            Log.e(TAG, "mCallback is null");
        }
        return fileInfoList;
    }
}
