/*
 * Creates and owns one instance of each AI client used by the eliminate flow, all bound to the
 * same Context, and hands them out through getters. init and release are marked for worker
 * threads. init prepares four of the clients, while release tears down all five, including the
 * passer-by detector, which is not initialized here.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

import android.content.Context;

import androidx.annotation.WorkerThread;

/**
 * 圈图抠图执行器集合
 */
public class EliminateClientManager {
    private final AISegmentationClient mSegmentationClient;
    private final AISignificanceSegmentClient mSignificanceSegmentClient;
    private final AIContourClient mContourClient;
    private final AICompleteClient mCompleteClient;
    private final AIPasserbyDetectClient mPasserbyDetectClient;
    private final Context mContext;

    public EliminateClientManager(Context context) {
        mContext = context;
        mSegmentationClient = new AISegmentationClient(mContext);
        mSignificanceSegmentClient = new AISignificanceSegmentClient();
        mContourClient = new AIContourClient();
        mCompleteClient = new AICompleteClient(mContext);
        mPasserbyDetectClient = new AIPasserbyDetectClient(mContext);
    }

    public AISegmentationClient getSegmentationClient() {
        return mSegmentationClient;
    }

    public AICompleteClient getCompleteClient() {
        return mCompleteClient;
    }

    public AISignificanceSegmentClient getSignificanceSegmentClient() {
        return mSignificanceSegmentClient;
    }

    public AIContourClient getContourClient() {
        return mContourClient;
    }

    public AIPasserbyDetectClient getPasserbyDetectClient() {
        return mPasserbyDetectClient;
    }

    @WorkerThread
    public void init() {
        mSegmentationClient.init();
        // The significance client receives its Context only here, so its detect returns null until
        // init has run.
        mSignificanceSegmentClient.init(mContext);
        mContourClient.init(mContext);
        mCompleteClient.init();
    }

    @WorkerThread
    public void release() {
        // The segmentation client's init is empty and does not recreate what this destroys, so the
        // manager should not be reused after release.
        mSegmentationClient.release();
        mSignificanceSegmentClient.release();
        mContourClient.release();
        mCompleteClient.release();
        mPasserbyDetectClient.release();
    }
}
