/*
 * Holds one lazily created instance of each segmentation, contour, completion, watermark and
 * passerby client for a page. initialize runs on a worker thread and inits five of them;
 * interactive segmentation and passerby detection are created only on first use.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context

import androidx.annotation.WorkerThread

/**
 * 页面Client管理类
 * 在子线程初始化
 * 所有Client都由其管理，防止创建多个。
 */
class EliminateClientManager(val context: Context) {

    // 全景分割
    val panoramicSegmentClient by lazy {
        PanoramicSegmentationClient(context)
    }

    val significanceSegmentClient by lazy {
        SignificanceSegmentClient()
    }

    val interactiveSegmentClient by lazy {
        InteractiveSegmentClient(context)
    }

    val contourClient by lazy {
        ContourClient()
    }

    val completeClient by lazy {
        EliminateCompleteClient(context)
    }

    val watermarkClient by lazy {
        EliminateWatermarkClient()
    }

    val passerbyDetectClient by lazy {
        PasserbyDetectClient(context)
    }

    @WorkerThread
    fun initialize() {
        panoramicSegmentClient.init()
        significanceSegmentClient.init(context)
        contourClient.init(context)
        completeClient.init()
        watermarkClient.init(context)
    }

    /**
     * release reads all seven properties, so any client not yet created is built just to be
     * released.
     */
    @WorkerThread
    fun release() {
        // 释放所有Client的资源
        panoramicSegmentClient.release()
        significanceSegmentClient.release()
        interactiveSegmentClient.release()
        contourClient.release()
        completeClient.release()
        watermarkClient.release()
        passerbyDetectClient.release()
    }

}
