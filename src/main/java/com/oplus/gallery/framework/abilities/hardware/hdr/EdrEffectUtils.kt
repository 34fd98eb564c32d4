/*
 * Pushes HDR brightening settings for one SurfaceControl layer through EdrUtilsWrapper: content
 * size, flags, brightening parameters, mask image, metadata and Ultra HDR info. Each public method
 * wraps a single wrapper call in a GTrace section whose name carries the index or the flags. It
 * times that call with System.nanoTime, logs the outcome at debug level, and returns the wrapper's
 * Boolean unchanged. Only setEdrParameters converts its input first, through the private
 * EdrParameters extension, and only that method times and logs behind GProperty.DEBUG_HDR_DISPLAY.
 * The object keeps no state, so it imposes no call order of its own.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.graphics.Bitmap
import android.util.Size
import android.view.AttachedSurfaceControl
import android.view.SurfaceControl

import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.addon.view.EdrUtilsWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters

import java.util.Arrays

import kotlin.jvm.JvmStatic

/**
 * HDR相关的通用效果接口能力的具体实现
 */
object EdrEffectUtils {

    /**
     * Builds a fresh wrapper on each call. Rotation goes through
     * MultiBrightenAreaScheduler.convertToExifOrientationValue. The whole location array is copied
     * into the wrapper's displayPosition from index 0, and the visible rect is copied into
     * displayRect. Indices 0 to 15 of the container matrix fill displayTransform. copyInto throws
     * IndexOutOfBoundsException if a destination array is shorter than what is copied, or if the
     * matrix array holds fewer than 16 values.
     */
    private fun EdrParameters.toEdrParamsWrapper(): EdrUtilsWrapper.EdrParametersWrapper {
        val wrapper = EdrUtilsWrapper.EdrParametersWrapper()
        wrapper.imageRotation = MultiBrightenAreaScheduler.convertToExifOrientationValue(this.rotation)
        this.containerLocation.copyInto(wrapper.displayPosition)
        wrapper.displayRect.set(this.containerVisibleRect)
        this.containerMatrix.matrix.copyInto(wrapper.displayTransform, endIndex = 16)
        return wrapper
    }

    /**
     * 设置屏幕指定区域为[SurfaceControl]的最大像素内容[contentSize],为内容设置较好的效果或屏幕可以更好的适配内容
     * @param surfaceControl 待设置的[SurfaceControl]
     * @param attachedSurfaceControl 用于同步内容大小的[AttachedSurfaceControl]
     * @param transaction 用于跨进程共享变换的[SurfaceControl.Transaction]
     * @param contentSize 内容的大小
     * @param index 区域的优先级
     * @param edrApplyMode 是否需要同步到render_engine
     */
    @JvmStatic
    fun setContentSize(
        surfaceControl: SurfaceControl,
        attachedSurfaceControl: AttachedSurfaceControl?,
        transaction: SurfaceControl.Transaction,
        contentSize: Size,
        index: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {

        // Declared outside the traced block so that the value assigned inside it can be returned
        // after the block; it stays false until that assignment.
        var result = false
        // The trace section name carries the region index, so index 2 appears as setContentSize_2
        // and calls for different regions can be told apart.
        GTrace.trace("setContentSize_${index}") {
            val start = System.nanoTime()
            result = EdrUtilsWrapper.setContentSize(
                surfaceControl,
                attachedSurfaceControl,
                transaction,
                contentSize,
                index,
                edrApplyMode,
            )
            // The cost covers only the wrapper call, in nanoseconds, and is logged whether or not
            // the call succeeded.
            val cost = System.nanoTime() - start
            GLog.d(
                "EdrEffectUtils",
                "setContentSize index $index layer:${surfaceControl.hashCode()} contentSize:$contentSize success:$result cost $cost ns",
            )
        }
        return result
    }

    /**
     * 给[SurfaceControl]设置Flag
     * @param surfaceControl 待设置的[SurfaceControl]
     * @param transaction 用于跨进程共享变换的[SurfaceControl.Transaction]
     * @param edrFlags 待设置的Flag
     */
    @JvmStatic
    fun setEdrFlags(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        edrFlags: Int,
    ): Boolean {
        var result = false
        // The section name prints edrFlags in decimal while the log below prints it in hex, so a
        // value of 16 shows as setEdrFlag_16 in the trace and as 0x10 in the log.
        GTrace.trace("setEdrFlag_$edrFlags") {
            val start = System.nanoTime()
            result = EdrUtilsWrapper.setEdrFlags(surfaceControl, transaction, edrFlags)
            val cost = System.nanoTime() - start
            GLog.d(
                "EdrEffectUtils",
                "setEdrFlags 0x${Integer.toHexString(edrFlags)} layer:${surfaceControl.hashCode()}, success:$result cost $cost ns",
            )
        }
        return result
    }

    /**
     * 设置图层[LayerMetadata]中相关的信息，包括提亮位置、旋转等内容
     * @param surfaceControl 待设置的[SurfaceControl]
     * @param attachedSurfaceControl 用于同步内容大小的[AttachedSurfaceControl]
     * @param transaction 用于跨进程共享变换的[SurfaceControl.Transaction]
     * @param parameters 相关的提亮参数设置
     * @param index 区域的优先级
     * @param edrApplyMode 是否需要同步到render_engine
     */
    @JvmStatic
    fun setEdrParameters(
        surfaceControl: SurfaceControl,
        attachedSurfaceControl: AttachedSurfaceControl?,
        transaction: SurfaceControl.Transaction,
        parameters: EdrParameters,
        index: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        var result = false
        // Stays 0 unless DEBUG_HDR_DISPLAY is on; the log below checks the same property, so it
        // reads start only when start was set inside the block.
        var start = 0L

        GTrace.trace("setEdrParameters_$index") {
            if (GProperty.DEBUG_HDR_DISPLAY) {
                start = System.nanoTime()
            }

            // The parameters are converted to a new wrapper on every call, inside the timed span,
            // so the logged cost includes that conversion.
            result = EdrUtilsWrapper.setEdrParameters(
                surfaceControl,
                attachedSurfaceControl,
                transaction,
                parameters.toEdrParamsWrapper(),
                index,
                edrApplyMode,
            )
        }

        // Unlike in the other methods, this log sits outside the traced block and is skipped
        // entirely when the debug property is off; it prints the inputs rather than the result.
        if (GProperty.DEBUG_HDR_DISPLAY) {
            GLog.d(
                "EdrEffectUtils",
                "setEdrParameters cost ${System.nanoTime() - start} ns, " +
                    "rotation ${parameters.rotation}, index $index, layer:${surfaceControl.hashCode()}," +
                    "location ${Arrays.toString(parameters.containerLocation)}, visibleRect ${parameters.containerVisibleRect}, " +
                    "matrix ${parameters.containerMatrix}",
            )
        }
        return result
    }

    /**
     * 设置可用于提亮的图像，将使用图像的内容计算图像渲染后需要的提亮信息。
     * @param surfaceControl 待设置的[SurfaceControl]
     * @param transaction 用于跨进程共享变换的[SurfaceControl.Transaction]
     * @param bitmap 待使用的图像
     * @param index 区域的优先级
     * @param edrApplyMode 是否需要同步到render_engine
     */
    @JvmStatic
    fun setMaskImage(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        bitmap: Bitmap,
        index: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        var result = false
        GTrace.trace("setMaskImage_$index") {
            val start = System.nanoTime()
            // The bitmap is passed on as it is; only its width and height are read here, for the
            // log.
            result = EdrUtilsWrapper.setMaskImage(
                surfaceControl,
                transaction,
                bitmap,
                index,
                edrApplyMode,
            )
            val cost = System.nanoTime() - start
            GLog.d(
                "EdrEffectUtils",
                "setMaskImage index $index, layer:${surfaceControl.hashCode()},size:[${bitmap.width}:${bitmap.height}], success = $result cost $cost ns",
            )
        }
        return result
    }

    /**
     * 设置HDR相关的[metadata],更用于描述更丰富的色彩信息内容
     * @param surfaceControl 待设置的[SurfaceControl]
     * @param transaction 用于跨进程共享变换的[SurfaceControl.Transaction]
     * @param metadata HDR相关的[metadata]信息
     * @param index 区域的优先级
     * @param edrApplyMode 是否需要同步到render_engine
     */
    @JvmStatic
    fun setMetaData(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        metadata: ByteArray,
        index: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        var result = false
        GTrace.trace("setMetaData_$index") {
            val start = System.nanoTime()
            // The metadata bytes are handed over unchanged; nothing here checks their length or
            // content.
            result = EdrUtilsWrapper.setMetaData(
                surfaceControl,
                transaction,
                metadata,
                index,
                edrApplyMode
            )
            val cost = System.nanoTime() - start
            GLog.d(
                "EdrEffectUtils",
                "setMetaData index:$index, layer:${surfaceControl.hashCode()}, success:$result cost $cost ns",
            )
        }
        return result
    }

    /**
     * 设置UHDR相关的信息内容
     * @param surfaceControl 待设置的[SurfaceControl]
     * @param transaction 用于跨进程共享变换的[SurfaceControl.Transaction]
     * @param ultraHdrInfo UHDR相关的信息
     * @param index 区域的优先级
     * @param edrApplyMode 是否需要同步到render_engine
     */
    @JvmStatic
    fun setUHdrInfo(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        ultraHdrInfo: UltraHdrInfo,
        index: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        var result = false
        GTrace.trace("setUHdrInfo_$index") {
            val start = System.nanoTime()
            // Delegates to the wrapper's setEdrUltraHdrInfo, while the trace and the log use the
            // shorter setUHdrInfo name.
            result = EdrUtilsWrapper.setEdrUltraHdrInfo(
                surfaceControl,
                transaction,
                ultraHdrInfo,
                index,
                edrApplyMode
            )
            val cost = System.nanoTime() - start
            GLog.d(
                "EdrEffectUtils",
                "setUHdrInfo index:$index layer:${surfaceControl.hashCode()}, success:$result cost $cost ns",
            )
        }
        return result
    }
}
