/*
 * Wraps OplusImageHdrImpl and the platform Gainmap API for reading, building and copying Ultra HDR
 * (JpegR) gain maps, falling back to plain BitmapFactory decoding or to null/false below Android
 * U. The file-descriptor methods first rewind the descriptor and then hand it to
 * OplusImageHdrImpl; the stream methods read from the stream's current position. Decoded
 * GainmapInfo and Gainmap values are turned into UltraHdrInfo by the extension functions at the
 * bottom, and toGainmap rebuilds a Gainmap from that info. HDR scale has no direct Gainmap
 * accessor here, so it is read and written by reflection, with -1 as the failure value.
 */
package com.oplus.gallery.addon.graphics

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Gainmap
import android.os.Build
import android.system.Os
import android.system.OsConstants
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.media.OplusImageHdrImpl
import java.io.ByteArrayOutputStream
import java.io.FileDescriptor
import java.io.InputStream
import java.io.OutputStream

object OplusImageHdrWrapper {
    private const val TAG = "OplusImageHdrImplWrapper"

    /**
     * Gainmap 是从 Android U 版本才引入的类，之前的版本没有这个类，因此这个函数只在 Android U 版本及以后可用
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun copyGainmap(sourceGainmap: Gainmap?): Gainmap? {
        if (sourceGainmap == null) {
            return null
        }
        // The contents are copied as a mutable bitmap, so the new Gainmap does not share its pixel
        // buffer with the source.
        val gainmapContents = sourceGainmap.gainmapContents
        val gainmapBitmap = gainmapContents.copy(
            gainmapContents.config,
            true
        )
        val gainmap = Gainmap(gainmapBitmap)

        // applyTriple only calls the setter when the array has at least three values, so shorter
        // arrays leave the new Gainmap's default for that field.
        sourceGainmap.ratioMin.applyTriple(gainmap::setRatioMin)
        sourceGainmap.ratioMax.applyTriple(gainmap::setRatioMax)
        sourceGainmap.gamma.applyTriple(gainmap::setGamma)
        sourceGainmap.epsilonSdr.applyTriple(gainmap::setEpsilonSdr)
        sourceGainmap.epsilonHdr.applyTriple(gainmap::setEpsilonHdr)
        gainmap.minDisplayRatioForHdrTransition = sourceGainmap.minDisplayRatioForHdrTransition
        gainmap.displayRatioForFullHdr = sourceGainmap.displayRatioForFullHdr

        // If getHdrScale fails it yields -1, and that -1 is still passed here; a failing
        // setHdrScale is only logged, and the copy is returned anyway.
        runCatching {
            // 通过反射调用 setHdrScale
            gainmap::class.java.getMethod(
                "setHdrScale",
                Float::class.javaPrimitiveType
            ).invoke(gainmap, sourceGainmap.getHdrScale())
        }.onFailure { SLog.e(TAG, "<copyGainmap> call setHdrScale is failed", it) }
        return gainmap
    }

    @JvmStatic
    fun decodeWithoutGainmap(
        fd: FileDescriptor,
        bitmapOptions: BitmapFactory.Options? = null
    ): Bitmap? = runCatching {
        // Rewinding to offset 0 makes the decode start at the file head even if the descriptor was
        // read before; every fd-based method here does this.
        Os.lseek(fd, 0, OsConstants.SEEK_SET)
        // Any exception from either decoder, or from lseek, is logged and turned into null.
        if (VersionHelper.isAtLeastAndroidU()) {
            OplusImageHdrImpl.decodeBaseJpeg(fd, bitmapOptions)
        } else {
            BitmapFactory.decodeFileDescriptor(fd, null, bitmapOptions)
        }
    }.onFailure { e ->
        SLog.e(TAG, "decodeWithoutGainmap is failed", e)
    }.getOrNull()

    @JvmStatic
    fun getUhdrImageAndInfo(
        fd: FileDescriptor,
        decodeMode: Int = 1
    ): Pair<Bitmap, UltraHdrInfo>? {
        // Below Android U the descriptor is not touched at all.
        if (!VersionHelper.isAtLeastAndroidU()) {
            return null
        }

        return runCatching {
            Os.lseek(fd, 0, OsConstants.SEEK_SET)
            // A result whose mIsJpegR is false is treated as no result, so the caller gets null
            // rather than a pair for a non-JpegR file.
            OplusImageHdrImpl.decodeGainmapAndMetadata(fd, decodeMode)?.takeIf { it.mIsJpegR }?.let {
                return@let Pair(it.mGainmap, it.toUltraHdrInfo())
            }
        }.onFailure { e ->
            SLog.e(TAG, "getUHdrImageAndInfo is failed", e)
        }.getOrNull()
    }

    @JvmStatic
    fun getUhdrInfo(fd: FileDescriptor): UltraHdrInfo? {
        if (!VersionHelper.isAtLeastAndroidU()) {
            return null
        }

        return runCatching {
            Os.lseek(fd, 0, OsConstants.SEEK_SET)
            // Uses demuxFile instead of a decode, so only the metadata is returned and no bitmap
            // is produced.
            OplusImageHdrImpl.demuxFile(fd)?.takeIf { it.mIsJpegR }?.let {
                return@let it.toUltraHdrInfo()
            }
        }.onFailure { e ->
            SLog.e(TAG, "getGaimmapInfo is failed", e)
        }.getOrNull()
    }

    /**
     * 判断该  fd 是否 UHDR 图片
     */
    @JvmStatic
    fun isUhdrImage(fd: FileDescriptor): Boolean {
        if (!VersionHelper.isAtLeastAndroidU()) {
            return false
        }

        return runCatching {
            Os.lseek(fd, 0, OsConstants.SEEK_SET)
            // A null demux result counts as not UHDR, and so does any thrown error, through
            // getOrDefault(false).
            OplusImageHdrImpl.demuxFile(fd)?.mIsJpegR ?: false
        }.onFailure { e ->
            SLog.e(TAG, "isUHdrImage is failed", e)
        }.getOrDefault(false)
    }

    /**
     * 将[Bitmap.Config.ALPHA_8] 格式的[Bitmap]转换为[ByteArray] 数据
     *
     * @param bitmap [Bitmap] 对象
     *
     * @return [ByteArray] 数据
     */
    fun alpha8BitmapToByteBuffer(
        bitmap: Bitmap
    ): ByteArray? {
        // Any config other than ALPHA_8 returns null without attempting compression.
        if (bitmap.config != Bitmap.Config.ALPHA_8) {
            return null
        }

        // The bytes are taken inside use, before the stream is closed; null is returned when
        // compression reports false.
        return ByteArrayOutputStream().use {
            if (compressAlpha8Bitmap(bitmap, it)) {
                it.toByteArray()
            } else {
                SLog.e(TAG, "[alpha8BitmapToByteBuffer] fail from compressAlpha8Bitmap")
                null
            }
        }
    }

    /**
     * 将[Bitmap.Config.ALPHA_8] 格式的[Bitmap]压缩输出
     *
     * NOTE：
     * -输出格式暂时写死为[Bitmap.CompressFormat.JPEG]格式
     *
     * @param bitmap [Bitmap] 对象
     * @param outputStream [OutputStream] 对象
     *
     * @return 是否输出成功
     */
    fun compressAlpha8Bitmap(
        bitmap: Bitmap,
        outputStream: OutputStream
    ): Boolean = if (VersionHelper.isShouldUseOSDKApi(
            sdkVersion = Build.VERSION_CODES.R,
            subSdkVersion = 9
        )
    ) {
        // Only runs when isShouldUseOSDKApi accepts R with sub-version 9; otherwise false is
        // returned and nothing is written. Quality is fixed at 100.
        runCatching {
            OplusImageHdrImpl.compressAlpha8(bitmap, Bitmap.CompressFormat.JPEG, 100, outputStream)
        }.onFailure {
            SLog.e(
                TAG,
                "compressAlpha8Bitmap error form OplusImageHdrImpl.compressAlpha8, bitmap=$bitmap",
                it
            )
        }.getOrDefault(false)
    } else {
        false
    }

    @JvmStatic
    fun decodeWithoutGainmap(
        iScream: InputStream,
        bitmapOptions: BitmapFactory.Options? = null
    ): Bitmap? = runCatching {
        // The stream is not rewound, so decoding starts at its current position and consumes it.
        if (VersionHelper.isAtLeastAndroidU()) {
            OplusImageHdrImpl.decodeBaseJpeg(iScream, bitmapOptions)
        } else {
            BitmapFactory.decodeStream(iScream, null, bitmapOptions)
        }
    }.onFailure { e ->
        SLog.e(TAG, "decodeWithoutGainmap is failed", e)
    }.getOrNull()

    @JvmStatic
    fun getUhdrImageAndInfo(
        iStream: InputStream,
        decodeMode: Int = 1
    ): Pair<Bitmap, UltraHdrInfo>? {
        if (!VersionHelper.isAtLeastAndroidU()) {
            return null
        }

        return runCatching {
            // Same JpegR filter as the fd variant, but the stream is read from wherever it
            // currently is.
            OplusImageHdrImpl.decodeGainmapAndMetadata(iStream, decodeMode)?.takeIf { it.mIsJpegR }?.let {
                return@let Pair(it.mGainmap, it.toUltraHdrInfo())
            }
        }.onFailure { e ->
            SLog.e(TAG, "getUHdrImageAndInfo is failed", e)
        }.getOrNull()
    }
}

/**
 * Single shared instance: its empty arrays are skipped by applyTriple and its zero display ratios
 * fail the > 0 checks in toGainmap, so converting it sets no ratio, gamma or epsilon values.
 */
private val emptyInfo = UltraHdrInfo(
    FloatArray(0), FloatArray(0), FloatArray(0),
    FloatArray(0), FloatArray(0), 0f, 0f, 0f,
)

/**
 * Passes elements 0, 1 and 2 to the three-argument Gainmap setters; for example, an array of size
 * 2 is ignored, and any elements beyond index 2 are unused.
 */
private fun FloatArray.applyTriple(block: (Float, Float, Float) -> Unit) {
    if (size >= 3) {
        block.invoke(this[0], this[1], this[2])
    }
}

/**
 * Returns the same object on every call, not a new one.
 */
fun emptyUltraHdrInfo(): UltraHdrInfo {
    return emptyInfo
}

/**
 * Returns -1 when the method is missing, when its result is not a Float, or when the call throws.
 */
fun android.graphics.Gainmap.getHdrScale(): Float {
    return try {
        (this.javaClass.getMethod("getHdrScale").invoke(this) as? Float) ?: -1f
    } catch (e: Throwable) {
        SLog.e("OplusImageHdrImplWrapper", "getHdrScale call getHdrScale is failed", e)
        -1f
    }
}

@TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
fun UltraHdrInfo.toGainmap(bitmap: android.graphics.Bitmap): android.graphics.Gainmap {
    // The given bitmap itself becomes the gain map contents and is not copied, unlike copyGainmap.
    return android.graphics.Gainmap(bitmap).apply {
        this@toGainmap.ratioMin.applyTriple(this::setRatioMin)
        this@toGainmap.ratioMax.applyTriple(this::setRatioMax)
        this@toGainmap.gamma.applyTriple(this::setGamma)
        this@toGainmap.epsilonSdr.applyTriple(this::setEpsilonSdr)
        this@toGainmap.epsilonHdr.applyTriple(this::setEpsilonHdr)
        // Zero or negative ratios keep the Gainmap defaults; for example, displayRatioSdr = 0f
        // leaves minDisplayRatioForHdrTransition unchanged.
        if (this@toGainmap.displayRatioSdr > 0) {
            setMinDisplayRatioForHdrTransition(this@toGainmap.displayRatioSdr)
        }
        if (this@toGainmap.displayRatioHdr > 0) {
            setDisplayRatioForFullHdr(this@toGainmap.displayRatioHdr)
        }
        // A failed reflective call is logged, and the Gainmap is still returned without the scale.
        try {
            this.javaClass.getMethod("setHdrScale", Float::class.java)
                .invoke(this, this@toGainmap.scale)
        } catch (e: Throwable) {
            SLog.e("OplusImageHdrImplWrapper", "toGainmap call setHdrScale is failed", e)
        }
    }
}

/**
 * Fields are passed by position, so their order must match the UltraHdrInfo constructor; this is
 * the only conversion that also carries mBaseImageType and mType.
 */
fun OplusImageHdrImpl.GainmapInfo.toUltraHdrInfo(): UltraHdrInfo {
    return UltraHdrInfo(
        mGainmapRatioMin,
        mGainmapRatioMax,
        mGainmapGamma,
        mEpsilonSdr,
        mEpsilonHdr,
        mDisplayRatioSdr,
        mDisplayRatioHdr,
        mHdrScale,
        mBaseImageType,
        mType
    )
}

@TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
fun android.graphics.Gainmap.toUltraHdrInfo(): UltraHdrInfo {
    // HDR scale comes from the reflective getHdrScale, so it is -1 when that lookup fails.
    return UltraHdrInfo(
        ratioMin,
        ratioMax,
        gamma,
        epsilonSdr,
        epsilonHdr,
        minDisplayRatioForHdrTransition,
        displayRatioForFullHdr,
        this.getHdrScale()
    )
}
