package com.oplus.gallery.addon.graphics

import android.annotation.TargetApi
import android.os.Build
import com.oplus.gallery.addon.utils.SLog
import com.oplus.media.OplusImageHdrImpl

/**
 * One shared instance with every array empty, so applyTriple skips them all and zero display
 * ratios set nothing.
 */
private val emptyInfo = UltraHdrInfo(
    FloatArray(0), FloatArray(0), FloatArray(0),
    FloatArray(0), FloatArray(0), 0f, 0f, 0f,
)

/**
 * Arrays shorter than three leave that Gainmap field at its default; entries past the third are
 * ignored.
 */
private fun FloatArray.applyTriple(block: (Float, Float, Float) -> Unit) {
    if (size >= 3) {
        block.invoke(this[0], this[1], this[2])
    }
}

fun emptyUltraHdrInfo(): UltraHdrInfo {
    return emptyInfo
}

/**
 * Reached by reflection; any throw or a non-Float result yields -1.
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
    return android.graphics.Gainmap(bitmap).apply {
        this@toGainmap.ratioMin.applyTriple(this::setRatioMin)
        this@toGainmap.ratioMax.applyTriple(this::setRatioMax)
        this@toGainmap.gamma.applyTriple(this::setGamma)
        this@toGainmap.epsilonSdr.applyTriple(this::setEpsilonSdr)
        this@toGainmap.epsilonHdr.applyTriple(this::setEpsilonHdr)
        // Non-positive ratios are skipped so the Gainmap keeps its own default.
        if (this@toGainmap.displayRatioSdr > 0) {
            setMinDisplayRatioForHdrTransition(this@toGainmap.displayRatioSdr)
        }
        if (this@toGainmap.displayRatioHdr > 0) {
            setDisplayRatioForFullHdr(this@toGainmap.displayRatioHdr)
        }
        // Reflective call; on failure it is logged and the gainmap is returned without the scale.
        try {
            this.javaClass.getMethod("setHdrScale", Float::class.java)
                .invoke(this, this@toGainmap.scale)
        } catch (e: Throwable) {
            SLog.e("OplusImageHdrImplWrapper", "toGainmap call setHdrScale is failed", e)
        }
    }
}

/**
 * Only this source carries mBaseImageType and mType; the Gainmap conversion passes neither.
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
