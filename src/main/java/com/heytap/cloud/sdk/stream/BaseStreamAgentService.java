/*
 * Abstract AgentService base for stream-sync clients. initHandler builds three StreamWorkHandler
 * workers, one on each of the async, sync-file and sync-not-file threads that AgentService
 * provides. It then hands them to a MessengerHandler on the main looper, so incoming messages can
 * be routed to a worker thread. Every callback from IStreamSyncCloudCall and IShareClouldCall is
 * redeclared abstract, so each concrete subclass must implement the whole set.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Bundle;

import com.heytap.cloud.sdk.AgentService;

import java.util.ArrayList;

public abstract class BaseStreamAgentService extends AgentService implements IStreamSyncCloudCall, IShareClouldCall {
    @Override
    public void initHandler() {
        // 设置不同线程的 worker
        StreamWorkHandler mAsyncWorker = new StreamWorkHandler(this, mAsyncThread.getLooper());
        StreamWorkHandler mFileWorker = new StreamWorkHandler(this, mSyncFileThread.getLooper());
        StreamWorkHandler mNoFileWorker = new StreamWorkHandler(this, mSyncNotFileThread.getLooper());
        // Workers are passed in the order async, file, non-file; swapping them changes which
        // thread serves which kind of message.
        mHandler = new AgentService.MessengerHandler(this, getMainLooper(), mAsyncWorker, mFileWorker, mNoFileWorker);
    }

    @Override
    public abstract ArrayList<StreamSyncFileParams> getBatchDownloadFiles(long time, int count);

    @Override
    public abstract ArrayList<StreamSyncFileParams> getBatchUploadFiles(long time, int count);

    @Override
    public abstract Bundle getShareImages(ArrayList<String> images);

    @Override
    public abstract ArrayList<StreamSyncFileParams> notifyShareFiles(ArrayList<StreamSyncFileParams> files);

    @Override
    public abstract boolean onBatchDownloadResults(ArrayList<StreamSyncFileParams> results);

    @Override
    public abstract boolean onBatchUploadResults(ArrayList<StreamSyncFileParams> results);

    @Override
    public abstract void onDownloadProgress(StreamSyncFileParams params, double progress);

    @Override
    public abstract boolean onDownloadResult(StreamSyncFileParams params);

    @Override
    public abstract void onForegroundDownloadProgress(StreamSyncFileParams params, double progress);

    @Override
    public abstract boolean onForegroundDownloadResult(StreamSyncFileParams params);

    @Override
    public abstract void onUploadProgress(StreamSyncFileParams params, double progress);

    @Override
    public abstract boolean onUploadResult(StreamSyncFileParams params);

    @Override
    public abstract void updateSyncState(boolean isSyncing, boolean isFinished, int state);
}
