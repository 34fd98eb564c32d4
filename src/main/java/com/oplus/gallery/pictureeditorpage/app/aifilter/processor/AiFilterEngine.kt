/*
 * Runs the AI filter on a bitmap by combining a segmentation engine and a colour transform engine.
 * Whether the filter resources are ready is read once, at construction. When they are not,
 * initialize and release do nothing and every transform call reports failure. Callers are expected
 * to call initialize before transform and release afterwards. transform delivers its outcome
 * synchronously through the listener, and passes a segmentation mask only for the portrait label.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.processor

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.common.AiFilterHelper
import com.oplus.gallery.pictureeditorpage.app.aifilter.segment.ISegmentProcessor
import com.oplus.gallery.pictureeditorpage.app.aifilter.transform.ITransformProcessor
import com.oplus.photoeditor.aifilter.segment.LocalSegmentProcessor
import com.oplus.photoeditor.aifilter.transform.ColorTransformProcessor

/**
 * AI滤镜引擎
 * * 资源就绪
 * * segment引擎
 * * transform引擎
 *
 * @property context Context
 */
class AiFilterEngine(private var context: Context) {

    companion object {
        const val TAG = "AiFilterEngine"

        // 风景
        const val LABEL_TYPE_LANDSCAPE = 0
        // 人像
        const val LABEL_TYPE_PORTRAIT = 1
        // 美食
        const val LABEL_TYPE_FOOD = 2
        // 宠物
        const val LABEL_TYPE_PET = 3

        @JvmStatic
        fun emptyCall() {
            ColorTransformProcessor.emptyCall()
        }

        /**
         * Any exception thrown while extracting style bytes from the bitmap is caught, and null is
         * returned instead.
         */
        @JvmStatic
        fun generateStyle(bitmap: Bitmap): ByteArray? {
            return kotlin.runCatching {
                ColorTransformProcessor.generateStyle(bitmap)
            }.getOrDefault(null)
        }
    }

    // 资源就绪
    private val sourceReady: Boolean = AiFilterHelper.isSourceReady()
    // segment引擎
    private val segmentProcessor: ISegmentProcessor = LocalSegmentProcessor(context)
    // transform引擎
    private val transformProcessor: ITransformProcessor = ColorTransformProcessor()

    /**
     * AIFilter引擎是否就绪
     *
     * @return Boolean
     */
    fun isPrepared(): Boolean {
        // True only when both engines report they are initialized, so if either one is not,
        // transform is blocked.
        return segmentProcessor.isInitialized() && transformProcessor.isInitialized()
    }

    /**
     * 引擎初始化
     */
    fun initialize() {
        // sourceReady is a value fixed when the engine was constructed, so resources that become
        // ready later take effect only in a new engine instance.
        if (!sourceReady) {// 过滤资源未就绪的引擎初始化
            return
        }

        segmentProcessor.initialize()
        transformProcessor.initialize()
    }

    /**
     * 引擎释放
     */
    fun release() {
        if (!sourceReady) {// 过滤资源未就绪的引擎释放
            return
        }

        segmentProcessor.release()
        transformProcessor.release()
    }

    /**
     * transform
     *
     * @param contentBmp Bitmap
     * @param styleBytes ByteArray?
     * @param labelType Int
     * @param keepRatio Boolean
     * @param resultListener OnTransformResultListener
     */
    fun transform(
        contentBmp: Bitmap,
        styleBytes: ByteArray?,
        labelType: Int,
        keepRatio: Boolean,
        resultListener: OnTransformResultListener
    ) {
        // Both checks are needed: resources can be ready while initialize has not run or an engine
        // still reports it is not initialized. In either case the listener gets onFail and neither
        // engine is used.
        if (!sourceReady || !isPrepared()) {
            GLog.d(TAG, "transform: isPrepared = ${isPrepared()} , isReady = $sourceReady")
            resultListener.onFail()
            return
        }
        val isPortrait = labelType == LABEL_TYPE_PORTRAIT
        GLog.d(TAG, "transform: isPortrait = $isPortrait")
        // Only LABEL_TYPE_PORTRAIT (1) triggers segmentation; landscape (0), food (2) and pet (3)
        // go straight to the transform with a null mask.
        if (isPortrait) {
            val mask = segmentProcessor.segment(contentBmp)
            applyTransform(contentBmp, styleBytes, labelType, mask, keepRatio, resultListener)
        } else {
            applyTransform(contentBmp, styleBytes, labelType, null, keepRatio, resultListener)
        }
    }

    private fun applyTransform(
        contentBmp: Bitmap,
        styleBytes: ByteArray?,
        labelType: Int,
        maskBytes: ByteArray?,
        keepRatio: Boolean,
        listener: OnTransformResultListener
    ) {
        val result = transformProcessor.transform(contentBmp, styleBytes, labelType, maskBytes, keepRatio)
        // A null result from the transform engine is the only failure signal here; a non-null
        // bitmap is passed on together with the label it was produced for.
        if (result == null) {
            listener.onFail()
        } else {
            listener.onSuccess(result, labelType)
        }
    }

    /**
     * transform执行监听
     */
    interface OnTransformResultListener {
        /**
         * 成功
         *
         * @param bitmap Bitmap
         * @param labelType Int
         */
        fun onSuccess(bitmap: Bitmap, labelType: Int)

        /**
         * 失败
         */
        fun onFail()
    }
}
