/*
 * Adds to BrightenSession a cache of the last EDR parameters and a content size that is pushed to
 * the system through the session executor. While the cache is enabled, setEdrParameters skips
 * parameters that equal the cached ones, or that are invisible when the cached ones are too. It
 * also refuses visible parameters while the session is inactive. Otherwise it copies the
 * parameters, keeps the caller's transaction, updates the content size and enables the cache only
 * if the base call succeeds. A successful setMetaData or setMaskImage, or a reset, clears the
 * cache, so the next parameters are always sent.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.graphics.Bitmap
import android.util.Size
import android.view.SurfaceControl
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.ViewTransformData
import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * 基类：提供 HdrImageDrawable 的 edr 行为
 */
open class BaseHdrImageDrawableSession(
    scene: IScreen.BrightenScene,
    executor: ISessionExecutor?
) : BrightenSession(scene, executor) {

    companion object {
        private const val TAG = "BaseHdrImageDrawableSession"
    }

    /**
     * 上次设置的 edr 参数，在 [setMetaData]、[setMaskImage] 成功或 [reset] 时置空；
     * 不置空时，相同参数的 [setEdrParameters] 会被忽略.
     */
    protected var hdrParameters: ViewTransformData? = null

    /**
     * 来自 [setEdrParameters] 的 transaction.
     */
    private var transaction2: SurfaceControl.Transaction? = null

    /**
     * 内容大小.
     */
    protected var contentSize = Size(0, 0)

    /**
     * 更新内容大小，并同步给系统
     *
     * @param size 内容的大小
     *
     * @see EdrParameters.contentSize
     * @see ViewTransformData.edrParams
     */
    protected fun updateContentSize(size: Size) {
        // An unchanged size returns early, so the same size is never sent twice in a row.
        if (contentSize == size) return
        // Only a size with both sides positive reaches the system. A zero or negative size is
        // stored and logged but not sent.
        if (size.width > 0 && size.height > 0) {
            contentSize = size
            val executor = sessionExecutor
            if (executor != null) {
                // A transaction cached by setEdrParameters is reused with mode NONE. Without one,
                // a new Transaction is sent with mode ON_DRAW.
                executor.setContentSizeToSystem(
                    this,
                    contentSize,
                    transaction2 ?: SurfaceControl.Transaction(),
                    if (transaction2 == null) EdrApplyMode.ON_DRAW else EdrApplyMode.NONE
                )
            } else {
                GLog.e(TAG, "Executor instance is null when set content size to SF.")
            }
        } else {
            contentSize = size
            GLog.e(TAG, LogMessageBuilder.newLogBuilder("Content size is invalid size: ").append(contentSize).toString())
        }
    }

    override fun reset() {
        super.reset()
        isActive = false
        // Size 0×0 fails the positive check, so it is stored and logged rather than sent. If the
        // size is already 0×0 the call returns at once.
        updateContentSize(Size(0, 0))
        hdrParameters = null
    }

    override fun setEdrParameters(
        parameters: EdrParameters,
        inTransaction: SurfaceControl.Transaction?,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        // Deduplication applies only while the cache is enabled, that is, after the last base call
        // succeeded.
        if (hdrParameters?.enabled == true) {
            if ((parameters.isInVisible() && hdrParameters!!.edrParams.isInVisible()) ||
                parameters == hdrParameters!!.edrParams
            ) {
                GLog.d(TAG, "setEdrParameters. Current posture is the same with last one, ignore.")
                return false
            }
        }
        // Invisible parameters pass even when the session is inactive. Only visible ones need an
        // active session.
        if (!parameters.isInVisible()) {
            if (!isActive) {
                GLog.e(TAG, "canSetEdrParameters. Current session is not active, should be ignored.")
                GLog.w(TAG, "setEdrParameters. Can't set edr parameters with condition invalid.")
                return false
            }
        }

        if (hdrParameters == null) {
            hdrParameters = ViewTransformData()
        }
        hdrParameters?.edrParams?.deepCopy(parameters)
        // The cache stays disabled until the base call succeeds, so a failed call cannot suppress
        // a retry with the same parameters.
        hdrParameters?.enabled = false

        // 缓存 transaction，供 updateContentSize 使用
        transaction2 = inTransaction

        // The size is pushed before the base call, using the transaction cached just above.
        updateContentSize(
            Size(
                parameters.contentSize.width,
                parameters.contentSize.height
            )
        )

        // The base call's result becomes the cache's enabled flag.
        return super.setEdrParameters(parameters, inTransaction, edrApplyMode).also {
            hdrParameters?.enabled = it
        }
    }

    override fun setMaskImage(
        transaction: SurfaceControl.Transaction,
        bitmap: Bitmap,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        val isSuccess = super.setMaskImage(transaction, bitmap, edrApplyMode)
        // Clearing the cache makes the next setEdrParameters go through even if its parameters
        // match the old ones. setMetaData does the same below.
        if (isSuccess) {
            hdrParameters = null
        }
        return isSuccess
    }

    override fun setMetaData(
        transaction: SurfaceControl.Transaction,
        metaDataPack: IHdrMetadataPack,
        edrApplyMode: EdrApplyMode
    ): Boolean {
        val isSuccess = super.setMetaData(transaction, metaDataPack, edrApplyMode)
        if (isSuccess) {
            hdrParameters = null
        }
        return isSuccess
    }
}
