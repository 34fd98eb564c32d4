/*
 * Adapts a decoded HEIF frame to IHeifDecodeFrame by lazily building one of two implementations,
 * picked by VersionHelper.isShouldUseOSDKApi(), and forwarding each member to it. The delegate is
 * built on the first access to any member. If building it throws, the error is logged and the
 * delegate stays null for the wrapper's whole life. Every forwarded member catches Throwable, logs
 * it and falls back to a companion default: 0, false or null.
 */
package com.oplus.gallery.addon.media

import android.graphics.ColorSpace
import android.view.Surface
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.media.OplusHeifConverter

/**
 * Wraps a HeifDecodedFrame, choosing the OSDK or the compat implementation by version.
 * Every call is guarded: failures are logged and a default value is returned.
 */
class HeifDecodeFrameWrapper(decodeFrame: OplusHeifConverter.HeifDecodedFrame) : IHeifDecodeFrame() {
    /**
     * Kotlin's lazy caches whatever the block returns, including null, so a failed construction is
     * never retried on later calls.
     */
    private val frameLazy: Lazy<IHeifDecodeFrame?> = lazy {
        try {
            if (VersionHelper.isShouldUseOSDKApi()) {
                HeifDecodeFrameImpl(decodeFrame)
            } else {
                HeifDecodeFrameImplCompat(decodeFrame)
            }
        } catch (e: Throwable) {
            SLog.e(TAG, "innerDecodeFrame, e:", e);null
        }
    }

    private val frame by frameLazy

    override val bufferId: Long
        get() = try {
            // A missing delegate and a throwing one both give DEFAULT_BUFFER_ID (0).
            frame?.bufferId ?: DEFAULT_BUFFER_ID
        } catch (e: Throwable) {
            SLog.e(TAG, "bufferId, e:", e);DEFAULT_BUFFER_ID
        }

    override var colorSpace: ColorSpace?
        get() = try {
            frame?.colorSpace
        } catch (e: Throwable) {
            SLog.e(TAG, "get colorSpace, e:", e);null
        }
        set(value) {
            try {
                // With no delegate the assignment does nothing, and later reads return null.
                frame?.colorSpace = value
            } catch (e: Throwable) {
                SLog.e(TAG, "set colorSpace, e:", e)
            }
        }

    override val frameHeight: Int
        get() = try {
            frame?.frameHeight ?: DEFAULT_HEIGHT
        } catch (e: Throwable) {
            SLog.e(TAG, "frameHeight, e:", e);DEFAULT_HEIGHT
        }

    override val frameWidth: Int
        get() = try {
            frame?.frameWidth ?: DEFAULT_WIDTH
        } catch (e: Throwable) {
            SLog.e(TAG, "frameWidth, e:", e);DEFAULT_WIDTH
        }

    override val yuvData: ByteArray?
        get() = try {
            frame?.yuvData
        } catch (e: Throwable) {
            SLog.e(TAG, "yuvData, e:", e);null
        }

    override val isRecycled: Boolean
        get() = try {
            // With no delegate this reports false, even though there is no frame to recycle.
            frame?.isRecycled ?: DEFAULT_IS_RECYCLE
        } catch (e: Throwable) {
            SLog.e(TAG, "isRecycled, e:", e);DEFAULT_IS_RECYCLE
        }

    override fun recycle() {
        try {
            frame?.recycle()
        } catch (e: Throwable) {
            SLog.e(TAG, "recycle, e:", e)
        }
    }

    override fun render(surface: Surface, isRecycle: Boolean, space: ColorSpace?) {
        try {
            // A null delegate makes this a no-op, so nothing is drawn and nothing is recycled.
            frame?.render(surface, isRecycle, space)
        } catch (e: Throwable) {
            SLog.e(TAG, "render, e:", e)
        }
    }


    companion object {
        const val TAG = "HeifDecodeFrameWrapper"
        const val DEFAULT_IS_RECYCLE = false
        const val DEFAULT_BUFFER_ID = 0L
        const val DEFAULT_WIDTH = 0
        const val DEFAULT_HEIGHT = 0

        /**
         * yuvData：YUV帧数据
         * width：YUV帧数据宽度
         * height：YUV帧数据高度
         * bufferId：buffer的索引
         */
        fun newInstance(yuvData: ByteArray?, width: Int, height: Int, bufferId: Long): HeifDecodeFrameWrapper {
            // Only the platform frame is created here; the version-specific delegate is chosen
            // when a member is first used.
            return HeifDecodeFrameWrapper(OplusHeifConverter.HeifDecodedFrame(yuvData, width, height, bufferId))
        }
    }
}
