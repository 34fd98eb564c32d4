/*
 * Decides from a file's extended tag flag bits and its EXIF Model whether a photo is group-photo
 * optimized, was shot by this device, or needs its LHDR meta version optimized. Device lists come
 * from string array resources and are loaded lazily once in the companion object, shared by all
 * instances. The group-photo check queries IGroupPhotoAbility, while the other two only compare
 * strings.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse

import android.media.ExifInterface
import android.os.Build
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * [ExtTagFlagsParser] 是扩展标签标志位解析器
 */
class ExtTagFlagsParser {

    companion object {
        /**
         * 白名单中包含本机 market_name 的机型集合
         */
        private val devices by lazy { getDevicesOnWhitelist() }

        /**
         * Models listed in the force_optimize_lhdr_meta_version resource, matched exactly against
         * the EXIF Model.
         */
        private val forceOptimizeLhdrMetaVersionDevices: Set<String> by lazy {
            getStringArraySafe(ContextGetter.context, R.array.force_optimize_lhdr_meta_version).toSet()
        }

        /**
         * 返回白名单中包含本机 market_name 的机型集合, 找不到时返回 emptySet()
         */
        private fun getDevicesOnWhitelist(): Set<String> {
            val supportBlurSeries =
                getStringArraySafe(ContextGetter.context, R.array.support_blur_edit_after_share_series)

            // Without a market_name no series can match, so the whitelist stays empty.
            val deviceModel = ConfigAbilityWrapper.getString("market_name")
                ?: return emptySet()

            supportBlurSeries.forEach {
                // Each entry is one series of model names joined by "|", and the first series
                // containing this device's market_name is returned whole; for example, "A|B"
                // yields {A, B} when market_name is B.
                it.split("|").toSet().also { series ->
                    if (series.contains(deviceModel)) {
                        return series
                    }
                }
            }
            return emptySet()
        }
    }

    /**
     * 判断一张图片是否是合影优化过的照片
     * 扩展标志位需包含 (1 shl 22)，再通过 IGroupPhotoAbility 查询优化状态
     */
    fun isGroupPhotoOptimized(filePath: String, extTagFlags: Int): Boolean {
        // Bit 22 must be set before the ability is queried; otherwise the answer is false without
        // any lookup.
        if (extTagFlags and (1 shl 22) == 0) {
            return false
        }
        var isOptimized = false
        val appContext = ContextGetter.context.applicationContext
        val ability = (appContext as? GalleryApplication)?.getAppAbility(IGroupPhotoAbility::class.java)
        // use closes the ability after the query; a missing ability or a non-GalleryApplication
        // context leaves the result false and logs.
        ability?.use {
            isOptimized = it.getGroupPhotoOptimizedState(filePath).isOptimized()
        } ?: GLog.d("ExtTagFlagsParser", "[isGroupPhotoOptimized] IGroupPhotoAbility is null")
        return isOptimized
    }

    /**
     * 文件的拍摄设备和本机机型一样；
     * 图片的 Model 属性与 market_name、系统属性 ro.vendor.oplus.market.enname、phone_model 之一相同，
     * 或在本机所在的白名单机型集合中
     *
     * @param exifInterface 图片的 ExifInterface
     */
    fun isShotBySameDevice(exifInterface: ExifInterface): Boolean {
        var isShotBySameDevice = false
        val model = exifInterface.getAttribute(ExifInterface.TAG_MODEL)
        val marketName = ConfigAbilityWrapper.getString("market_name")
        // 获取系统属性 ro.vendor.oplus.market.enname，获取不到时使用 Build.MODEL
        val enName = GallerySystemProperties.get("ro.vendor.oplus.market.enname", Build.MODEL)
        val phoneModel = ConfigAbilityWrapper.getString("phone_model")
        // An empty Model or a missing market_name gives false, even if enName or phoneModel would
        // match.
        if (!model.isNullOrEmpty() && !marketName.isNullOrEmpty()) {
            if (model == marketName || model == enName || model == phoneModel) {
                isShotBySameDevice = true
            } else {
                // Falls back to the whitelisted series, so sibling models of the same series count
                // as this device.
                if (model in devices) {
                    isShotBySameDevice = true
                }
            }
        }
        return isShotBySameDevice
    }

    fun shouldOptimizeLhdrMetaVersion(exifInterface: ExifInterface, extTagFlags: Int): Boolean {
        // Bit 18 must be set and the EXIF Model must be listed; for example, flags 0x40000 with a
        // listed model returns true.
        if ((extTagFlags and (1 shl 18)) != (1 shl 18)) {
            return false
        }
        val model = exifInterface.getAttribute(ExifInterface.TAG_MODEL)
        if (model.isNullOrEmpty()) {
            return false
        }
        if (model !in forceOptimizeLhdrMetaVersionDevices) {
            return false
        }
        return true
    }
}
