/*
 * Works out which installed package provides OCR and object detection, and builds an explicit
 * intent to bind its OcrService. A package counts as installed when getVersionCode does not return
 * -1. The AI unit counts as a provider only when getMetaData yields a true
 * supportAIUnitAndOcrService value. getCompatPackage and createExplicitFromImplicitIntent apply
 * the same preference, so the feature checks read metadata from the same package the intent
 * targets. Every metadata flag is parsed with parseBoolean, so a missing package, bundle or key
 * reads as false.
 */
package com.oplus.ocrclient.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.oplus.os.OplusBuild

object Utils {
    @JvmStatic
    fun createExplicitFromImplicitIntent(context: Context): Intent? {
        val intent = Intent()
        val hasOcrService = getVersionCode(context, "com.coloros.ocrservice") != -1
        val aiUnitSupported = isMetaAIUnitSupported(context, "com.oplus.aiunit")
        val action: String
        // From API 34 on the AI unit service is preferred over the standalone OCR service
        if (Build.VERSION.SDK_INT >= 34) {
            if (aiUnitSupported) {
                intent.action = "oplus.intent.action.AIUNIT_OCR_SERVICE"
                intent.component = ComponentName("com.oplus.aiunit", "com.coloros.ocrservice.service.OcrService")
                return intent
            } else if (hasOcrService) {
                // isOsVersion11_3 returns false on any reflection failure, so the coloros action
                // is the fallback.
                action = if (isOsVersion11_3()) {
                    "oplus.intent.action.OCR_SERVICE"
                } else {
                    "coloros.intent.action.OCR_SERVICE"
                }
                intent.action = action
                intent.component = ComponentName("com.coloros.ocrservice", "com.coloros.ocrservice.service.OcrService")
                return intent
            }
        } else if (hasOcrService) {
            action = if (isOsVersion11_3()) {
                "oplus.intent.action.OCR_SERVICE"
            } else {
                "coloros.intent.action.OCR_SERVICE"
            }
            intent.action = action
            intent.component = ComponentName("com.coloros.ocrservice", "com.coloros.ocrservice.service.OcrService")
            return intent
        } else if (aiUnitSupported) {
            intent.action = "oplus.intent.action.AIUNIT_OCR_SERVICE"
            intent.component = ComponentName("com.oplus.aiunit", "com.coloros.ocrservice.service.OcrService")
            return intent
        }
        // Also reached on API 34 and above when the AI unit is unsupported and the OCR service is
        // not installed.
        return null
    }

    @JvmStatic
    fun getCompatPackage(context: Context): String? {
        // From API 34 on the AI unit is preferred; otherwise the standalone OCR service is chosen
        // whenever it is installed. The AI unit counts only if it declares supportAIUnitAndOcrService.
        if (Build.VERSION.SDK_INT >= 34 && isMetaAIUnitSupported(context, "com.oplus.aiunit")) {
            return "com.oplus.aiunit"
        }
        return if (getVersionCode(context, "com.coloros.ocrservice") == -1) {
            if (isMetaAIUnitSupported(context, "com.oplus.aiunit")) "com.oplus.aiunit" else null
        } else {
            "com.coloros.ocrservice"
        }
    }

    @JvmStatic
    fun getMetaData(context: Context, pkgName: String, key: String): String {
        try {
            val bundle = context.packageManager
                .getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData
            if (bundle != null) {
                val value = bundle[key]
                return value?.toString() ?: ""
            }
            return ""
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context, pkgName: String): Int {
        try {
            return context.packageManager.getPackageInfo(pkgName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            return -1
        }
    }

    @JvmStatic
    fun isCompatDetSupported(context: Context): Boolean {
        val compatPackage = getCompatPackage(context)
        return compatPackage != null && java.lang.Boolean.parseBoolean(
            getMetaData(
                context,
                compatPackage,
                "supportDetObject"
            )
        )
    }

    @JvmStatic
    fun isCompatOcrSupported(context: Context): Boolean {
        val compatPackage = getCompatPackage(context)
        return compatPackage != null && java.lang.Boolean.parseBoolean(
            getMetaData(
                context,
                compatPackage,
                "supportOplusOcr"
            )
        )
    }

    @JvmStatic
    fun isMetaAIUnitSupported(context: Context, pkgName: String): Boolean {
        return java.lang.Boolean.parseBoolean(
            getMetaData(
                context,
                pkgName,
                "supportAIUnitAndOcrService"
            )
        )
    }

    @JvmStatic
    fun isOcrServiceAndSupportOcr(context: Context): Boolean {
        return getVersionCode(context, "com.coloros.ocrservice") != -1 && java.lang.Boolean.parseBoolean(
            getMetaData(
                context,
                "com.coloros.ocrservice",
                "supportOplusOcr"
            )
        )
    }

    @JvmStatic
    fun isOsVersion11_3(): Boolean {
        try {
            // Read the version values reflectively, as they may be absent on older systems
            val minSystemVersion = OplusBuild::class.java.getField("ValbeRen_11_3")[null] as Int
            val currentVersion = OplusBuild::class.java.getMethod("getOplusOSVERSION").invoke(null) as Int
            if (currentVersion >= minSystemVersion) {
                return true
            }
        } catch (e: Exception) {
            LogUtils.d("Utils", "Get OsVersion Exception : $e")
        }
        return false
    }
}
