/*
 * Answers capability questions about the device and the AI unit service, mostly by querying AIUnit
 * detect data or by delegating to OcrCompatUtil. isSupportSuperText combines device support with
 * the static or dynamic OCR check. isSuperTextToolBarSupported probes a platform class by
 * reflection and caches the result in a private tri-state field. It also reads the AI unit package
 * version, returning -1 when that package cannot be read.
 */
package com.oplus.supertext.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.TextView
import com.oplus.aiunit.core.AIUnit
import com.oplus.aiunit.core.data.DetectData
import com.oplus.aiunit.core.protocol.AIProtocol
import com.oplus.aiunit.vision.util.OcrCompatUtil

object VersionUtils {

    @JvmStatic
    fun getOcrDetectName(): String {
        return "ocr_ar"
    }

    @JvmStatic
    fun isSupportOcrDynamic(context: Context): Boolean {
        val detectName: String = getOcrDetectName()
        val extras: Bundle = AIProtocol.getExtras(context)
        // The dynamic and static queries differ only in this ocr_type value: 2 here, and 1 in
        // isSupportOcrStatic.
        extras.putInt("ai::key::ocr::ocr_type", 2)
        val detectData: DetectData = AIUnit.getDetectData(context, detectName, extras)
        val ocrDynamicSupport = detectData.isSupport()
        val ocrDynamicAvailable = detectData.isAvailable()
        LogUtils.i(
            "VersionUtils", "ocrDynamicSupport = $ocrDynamicSupport ocrDynamicAvailable = $ocrDynamicAvailable"
        )
        // Requires both flags, so a detector that is supported but not yet available reports
        // false.
        return ocrDynamicSupport && ocrDynamicAvailable
    }

    @JvmStatic
    fun isSupportOcrStatic(context: Context): Boolean {
        val detectName: String = getOcrDetectName()
        val extras: Bundle = AIProtocol.getExtras(context)
        extras.putInt("ai::key::ocr::ocr_type", 1)
        val detectData: DetectData = AIUnit.getDetectData(context, detectName, extras)
        val ocrStaticSupport = detectData.isSupport()
        val ocrStaticAvailable = detectData.isAvailable()
        LogUtils.i(
            "VersionUtils",
            "ocrStaticSupport = $ocrStaticSupport ocrStaticAvailable = $ocrStaticAvailable"
        )
        return ocrStaticSupport && ocrStaticAvailable
    }

    @JvmStatic
    fun isSupportSuperText(context: Context, isOcrStatic: Boolean): Boolean {
        val deviceSupport: Boolean = AIUnit.isDeviceSupported(context)
        val supportOcr: Boolean = if (isOcrStatic) isSupportOcrStatic(context) else isSupportOcrDynamic(context)
        // This value is only logged and does not affect the returned result.
        val isSoftWareConfidential = SuperTextConfidentialUtils.INSTANCE.isSoftWareConfidential()
        LogUtils.i(
            "VersionUtils",
            "deviceSupport = $deviceSupport, isOcrStatic=$isOcrStatic, supportOcr = $supportOcr, isSoftWareConfidential = ${isSoftWareConfidential}"
        )
        LogUtils.i(
            "VersionUtils",
            "sdk version = 14.0.7-beta7214250"
        )
        return deviceSupport && supportOcr
    }

    fun getAiUnitVersion(context: Context): Int {
        // Stays -1 when the package is not installed or the lookup throws, because the empty catch
        // swallows the error.
        var result  = -1
        try {
            val pi: PackageInfo =
                context.packageManager.getPackageInfo("com.oplus.aiunit",0)
            result = pi.versionCode
        } catch (e: Exception) {
        }
        return result
    }


    /**
     * Tri-state cache: -1 means not yet probed, 1 means the helper exists and 0 means it is
     * absent, so the reflection runs at most once per successful probe.
     */
    private var superTextHelperAvailable = -1

    val isSuperTextToolBarSupported: Boolean
        get() {
            if (superTextHelperAvailable == -1) {
                try {
                    val clazz = Class.forName("android.widget.OplusSuperTextHelper")
                    // getMethod throws when the method is missing, which sends control to the
                    // catch and caches 0 even if the class itself exists.
                    clazz.getMethod("startInsertionActionMode", TextView::class.java)
                    superTextHelperAvailable = 1
                } catch (ignored: Exception) {
                    superTextHelperAvailable = 0
                }
            }

            return superTextHelperAvailable == 1
        }

    fun isSupportNlp(context: Context): Boolean {
        var isSupport = AIUnit.isDeviceSupported(context)
        // The unit check runs only on a supported device; otherwise false is returned without
        // querying AIUnit again.
        isSupport = if (isSupport) AIUnit.isUnitSupported(context, "nlp_address_extract") else false
        return isSupport
    }

    /**
     * This overload and the delegating members below pass their arguments straight to
     * OcrCompatUtil and add no logic of their own.
     */
    @JvmStatic
    fun isCompatOcrSupported(context: Context): Boolean = OcrCompatUtil.isCompatOcrSupported(context)

    @JvmStatic
    fun isOcr1Supported(context: Context): Boolean =
        OcrCompatUtil.isOcr1Supported(context)

    @JvmStatic
    fun isCompatOcrSupported(context: Context, isOcrStatic: Boolean): Boolean =
        OcrCompatUtil.isCompatOcrSupported(context, isOcrStatic)

    @JvmStatic
    fun isOcr1Supported(context: Context, isOcrStatic: Boolean): Boolean =
        OcrCompatUtil.isOcr1Supported(context, isOcrStatic)

    @JvmStatic
    fun isOnlineOcrSupported(context: Context): Boolean {
        return OcrCompatUtil.isOnlineOcrSupported(context)
    }

    @JvmStatic
    fun isOfflineOcr1Supported(context: Context): Boolean = OcrCompatUtil.isOfflineOcr1Supported(context)

    @JvmStatic
    fun isOfflineOcr2Supported(context: Context): Boolean = OcrCompatUtil.isOfflineOcr2Supported(context)

    @JvmStatic
    fun isOfflineCompatOcrSupported(context: Context): Boolean =
        OcrCompatUtil.isOfflineCompatOcrSupported(context)


}
