/*
 * Turns stream-sync requests that arrive as Messages on the given Looper into calls on a
 * BaseStreamAgentService. The message's what code picks the callback: upload and download progress
 * and results (single or batched), choosing the next batch of files, sync-state updates,
 * foreground download events, and share-image queries. StreamSyncFileParams objects ride in the
 * message Bundle. Each case writes its outcome into a result Bundle. When the sender asked for a
 * reply through arg1, that Bundle goes back via returnMsg to msg.replyTo, tagged with the
 * request's method_key.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.heytap.cloud.sdk.AgentService;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.util.ArrayList;

public class StreamWorkHandler extends AgentService.WorkHandler {

    /**
     * The constructor takes a BaseStreamAgentService, and handleMessage casts its AgentService
     * argument to that same type.
     */
    public StreamWorkHandler(BaseStreamAgentService base, Looper looper) {
        super(base, looper);
    }

    @Override
    public void handleMessage(Message msg, AgentService base) {
        // The parent handling runs first, for every message, before any stream code is looked at.
        super.handleMessage(msg, base);
        CloudLogUtils.d("GalleryWorkHandler", "StreamWorkHandler MessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
        BaseStreamAgentService baseStreamAgentService = (BaseStreamAgentService) base;
        // Guards only a null service; a non-null service of another type would already have thrown
        // ClassCastException at the cast above.
        if (baseStreamAgentService == null) {
            return;
        }
        Bundle msgData = msg.getData();
        // The Bundle needs this class loader before any getParcelable call, or it cannot rebuild
        // Account and StreamSyncFileParams from the sender's data.
        msgData.setClassLoader(getClass().getClassLoader());
        Parcelable parcelable = msgData.getParcelable("ht_account");
        // method_key identifies the request and is copied into the reply at the end so the caller
        // can match the two.
        String result_key = msgData.getString("method_key");
        CloudLogUtils.d("GalleryWorkHandler", "KEY_METHOD_TIME_STAMP1 = " + result_key);
        Account account = null;
        if (parcelable != null) {
            account = (Account) parcelable;
        }
        // The shared reply: each case fills it, swaps in another Bundle, or leaves it empty, and
        // whatever it holds after the switch is what gets sent.
        Bundle resultBundle = new Bundle();

        // Codes with no case change nothing here; if such a code is 51 or more and arg1 is at
        // least 1, a reply still goes out holding only method_key.
        switch (msg.what) {
            case 52:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "onUploadProgress start.");
                resultBundle = new Bundle();
                StreamSyncFileParams fileParams = msgData.getParcelable("sync_file_params");
                // A missing sync_progress key reads as 0.0 through the Bundle default.
                double progress = msgData.getDouble("sync_progress");
                baseStreamAgentService.onUploadProgress(fileParams, progress);
                resultBundle.putBoolean("handle_msg_result", true);
                CloudLogUtils.i("GalleryWorkHandler", "onUploadProgress end. resultBundle = " + resultBundle.toString());
                break;
            case 53:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "onUploadResult start.");
                resultBundle = new Bundle();
                StreamSyncFileParams oneFileResultParam = msgData.getParcelable("sync_file_params");
                // The service's return value becomes the reply flag, whereas the progress cases
                // always report true.
                boolean handle_result = baseStreamAgentService.onUploadResult(oneFileResultParam);
                resultBundle.putBoolean("handle_msg_result", handle_result);
                CloudLogUtils.i("GalleryWorkHandler", "onUploadResult end. resultBundle = " + resultBundle.toString());
                break;
            case 54:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "onBatchUploadResults start.");
                resultBundle = new Bundle();
                // The batch uses the same sync_file_params key as single results, read here as a
                // list; an absent key gives null, which is passed to the service as is.
                ArrayList<StreamSyncFileParams> resultParamList = msgData.getParcelableArrayList("sync_file_params");
                resultBundle.putBoolean("handle_msg_result", baseStreamAgentService.onBatchUploadResults(resultParamList));
                CloudLogUtils.i("GalleryWorkHandler", "onBatchUploadResults end.");
                break;
            case 56:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "onDownloadProgress start.");
                resultBundle = new Bundle();
                // Reuses fileParams and progress declared in case 52; switch cases share one
                // scope, so every case assigns them before reading.
                fileParams = msgData.getParcelable("sync_file_params");
                progress = msgData.getDouble("sync_progress");
                ((BaseStreamAgentService) base).onDownloadProgress(fileParams, progress);
                resultBundle.putBoolean("handle_msg_result", true);
                CloudLogUtils.i("GalleryWorkHandler", "onDownloadProgress end. resultBundle = " + resultBundle.toString());
                break;
            case 57:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "onDownloadResult start.");
                resultBundle = new Bundle();
                oneFileResultParam = msgData.getParcelable("sync_file_params");
                handle_result = baseStreamAgentService.onDownloadResult(oneFileResultParam);
                resultBundle.putBoolean("handle_msg_result", handle_result);
                CloudLogUtils.i("GalleryWorkHandler", "onDownloadResult end. resultBundle = " + resultBundle.toString());
                break;
            case 58:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "onBatchDownloadResults start.");
                resultBundle = new Bundle();
                resultParamList = msgData.getParcelableArrayList("sync_file_params");
                resultBundle.putBoolean("handle_msg_result",
                        baseStreamAgentService.onBatchDownloadResults(resultParamList));
                CloudLogUtils.i("GalleryWorkHandler", "onBatchDownloadResults end.");
                break;
            case 51:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "getBatchUploadFiles start.");
                resultBundle = new Bundle();
                // max_size and max_number are passed straight to the service; keys absent from the
                // request read as 0 by Bundle defaults.
                ArrayList<StreamSyncFileParams> stream_one_batch_upload_files = baseStreamAgentService.getBatchUploadFiles(msgData.getLong("max_size"),
                        msgData.getInt("max_number"));
                // A null list leaves the key out of the reply, yet handle_msg_result is still
                // true, so the caller sees success with no list.
                if (stream_one_batch_upload_files != null) {
                    resultBundle.putParcelableArrayList("stream_one_batch_upload_files", stream_one_batch_upload_files);
                }
                resultBundle.putBoolean("handle_msg_result", true);
                CloudLogUtils.i("GalleryWorkHandler", "getBatchUploadFiles end. resultBundle = " + resultBundle.toString());
                break;
            case 55:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "getBatchDownloadFiles start.");
                resultBundle = new Bundle();
                ArrayList<StreamSyncFileParams> stream_one_batch_download_files = baseStreamAgentService.getBatchDownloadFiles(msgData.getLong("max_size"),
                        msgData.getInt("max_number"));
                if (stream_one_batch_download_files != null) {
                    resultBundle.putParcelableArrayList("stream_one_batch_download_files", stream_one_batch_download_files);
                }
                resultBundle.putBoolean("handle_msg_result", true);
                CloudLogUtils.i("GalleryWorkHandler", "getBatchDownloadFiles end. resultBundle = " + resultBundle.toString());
                break;
            case 59:
                CloudLogUtils.i("GalleryWorkHandler", "updateSyncState start.");
                // No handle_msg_result is written, so a requested reply carries only method_key.
                baseStreamAgentService.updateSyncState(msgData.getBoolean("upload_state"),
                        msgData.getBoolean("download_state"),
                        msgData.getInt("sync_result"));
                CloudLogUtils.i("GalleryWorkHandler", "updateSyncState end. ");
                break;
            case 60:
                CloudLogUtils.i("GalleryWorkHandler", "onForegroundDownloadProgress start.");
                // a separate bundle: the reply keeps the shared resultBundle
                Bundle foregroundBundle = new Bundle();
                fileParams = msgData.getParcelable("sync_file_params");
                progress = msgData.getDouble("sync_progress");
                baseStreamAgentService.onForegroundDownloadProgress(fileParams, progress);
                // This flag is only logged. For code 60 the reply sends resultBundle,
                // which holds only method_key.
                foregroundBundle.putBoolean("handle_msg_result", true);
                CloudLogUtils.i("GalleryWorkHandler", "onForegroundDownloadProgress end. resultBundle = " + foregroundBundle.toString());
                break;
            case 61:
                CloudLogUtils.i("GalleryWorkHandler", "onForegroundDownloadResult start.");
                // Unlike case 60, foregroundBundle here is the same object as resultBundle, so the
                // flag written below is part of the reply.
                foregroundBundle = resultBundle;
                oneFileResultParam = msgData.getParcelable("sync_file_params");
                handle_result = baseStreamAgentService.onForegroundDownloadResult(oneFileResultParam);
                foregroundBundle.putBoolean("handle_msg_result", handle_result);
                CloudLogUtils.i("GalleryWorkHandler", "onForegroundDownloadResult end. resultBundle = " + foregroundBundle.toString());
                break;
            case 62:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "getShareImageFiles start.");
                resultBundle = new Bundle();
                // The service's Bundle replaces the reply, so its own keys go back to the caller,
                // and handle_msg_result and method_key are added to that same object.
                resultBundle = baseStreamAgentService.getShareImages(msgData.getStringArrayList("select_image_ids"));

                if (resultBundle == null) {
                    resultBundle = new Bundle();
                }
                resultBundle.putBoolean("handle_msg_result", true);
                CloudLogUtils.i("GalleryWorkHandler", "getShareImageFiles end. resultBundle = " + resultBundle.toString());
                break;
            case 63:
                resultBundle.clear();
                CloudLogUtils.i("GalleryWorkHandler", "notifyShareFiles start.");
                resultBundle = new Bundle();
                // The list the service returns goes back under the same sync_file_params key the
                // request used.
                ArrayList<StreamSyncFileParams> streamSyncFileParams = baseStreamAgentService.notifyShareFiles(msgData.getParcelableArrayList("sync_file_params"));
                resultBundle.putBoolean("handle_msg_result", true);
                if (streamSyncFileParams != null) {
                    resultBundle.putParcelableArrayList("sync_file_params", streamSyncFileParams);
                }
                CloudLogUtils.i("GalleryWorkHandler", "notifyShareFiles end.");
                break;
        }
        // A what below 51 never gets a reply from here, whatever arg1 holds; arg1 itself is also
        // handed on to returnMsg.
        if (msg.what >= 51 && msg.arg1 >= 1) { //当msg.arg1为0时，不需要返回resultBundle数据
            CloudLogUtils.d("GalleryWorkHandler", "KEY_METHOD_TIME_STAMP2 = " + result_key);
            // Added last so it is present in whichever Bundle the case left, including one
            // returned by getShareImages.
            resultBundle.putString("method_key", result_key);
            base.returnMsg(msg.replyTo, msg.what, resultBundle, msg.arg1);
        }
    }
}
