/*
 * Labels and converts bitmap color spaces, and tracks whether wide color gamut (WCG) is on, using
 * a config-setter ability taken from the ability bus in onLoad and released in onUnload. The
 * target space is Display P3 when WCG is enabled or the display reports WCG support, and sRGB
 * otherwise. adjustColorSpace and convertBitmapPixels use that target by default, and both do
 * nothing when the display reports WCG support. setWideColorGamutEnabled keeps three copies of the
 * enabled state in step: a local field, an int config key and
 * ColorModelManager.isWideColorGamutOpen. Before onLoad or after onUnload, the config reads fall
 * back to their defaults.
 */
package com.oplus.gallery.framework.abilities.colormanagement

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.view.Window
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.colorspace.convert.ColorConvertUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.toInt
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * A [IColorManagementAbility] impl that manage color related functional
 */
class ColorManagementAbilityImpl : AbsAppAbility(), IColorManagementAbility {

    private companion object {
        private const val LOG_TAG = "ColorManagementAbilityImpl"

        /**
         * Named spaces from ColorSpace.get, shared by all instances; convertBitmapPixels compares
         * against them with == to skip work.
         */
        val srgbColorSpace: ColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)

        val displayP3ColorSpace: ColorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
    }

    /**
     * Returned by domainInstance, so the bus hands out this same object.
     */
    private val selfReference: IColorManagementAbility = this

    /**
     * Set only between onLoad and onUnload; every read goes through ?. so a null here yields the
     * default values.
     */
    private var configSetterAbility: IConfigSetterAbility? = null

    /**
     * 色域开启标志
     */
    private var wideColorGamutEnabledFlag: Boolean? = false

    /**
     * Only relabels and never converts pixels. A bitmap keeps its space only when it has one, that
     * space is not named "Unknown" and WCG is globally open. Otherwise it is tagged
     * ColorModelManager.SRGB, so with WCG off every bitmap is relabeled.
     */
    override fun adjustBitmapColorSpace(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            GLog.e(
                LOG_TAG, 3
            ) { "<adjustBitmapColorSpace>. bitmap is null or isRecycled" }
            return
        }

        if (bitmap.colorSpace != null &&
            ColorModelManager.isWideColorGamutOpen && bitmap.colorSpace?.name != "Unknown"
        ) {
            // Bitmap already has a known color space --> keep it
        } else {
            bitmap.colorSpace = ColorModelManager.SRGB
            GLog.d(LOG_TAG, 3) {
                "<adjustBitmapColorSpace>: set sRGB"
            }
        }
    }

    override fun adjustColorSpace(srcBitmap: Bitmap, space: ColorSpace?): Boolean {
        // Returns false without touching the bitmap on WCG displays. Otherwise it returns true
        // only if the bitmap's space equals the target after trySetBitmapColorSpace.
        if (isDisplaySupportWCG) return false
        val targetSpace = space ?: colorSpace
        BitmapUtils.trySetBitmapColorSpace(srcBitmap, targetSpace, "adjustColorSpace")
        return srcBitmap.colorSpace == targetSpace
    }

    /**
     * Returns the same instance when nothing is needed, and may return a new copy, leaving an
     * immutable source untouched. Example: the source has no space, WCG is enabled and the display
     * lacks support. The target is then P3 and the source counts as sRGB. An immutable source is
     * copied, its pixels are converted from sRGB to P3, and it is tagged P3.
     */
    override fun convertBitmapPixels(srcBitmap: Bitmap, space: ColorSpace?): Bitmap? {
        if (isDisplaySupportWCG) return srcBitmap
        val srcCS = srcBitmap.colorSpace
        val destCS = space ?: colorSpace

        if (srcCS == destCS) return srcBitmap

        // a missing or unknown source color space is treated as sRGB
        val sCS = if (srcCS == null || srcCS.name == "Unknown") srgbColorSpace else srcCS

        // convertColor's result is unused, so it must rewrite the pixels of the bitmap passed in,
        // and that needs a mutable bitmap.
        val srcBitmapMutable = if (!srcBitmap.isMutable) {
            srcBitmap.copy(srcBitmap.config, true)
        } else {
            srcBitmap
        }

        // Converts with the resolved source sCS rather than the raw srcCS, then tags the bitmap
        // with destCS, because converting pixels does not change its color space label.
        ColorConvertUtils.convertColor(sCS, destCS, srcBitmapMutable)

        // 无论转换结果如何都调整色彩空间
        adjustColorSpace(srcBitmapMutable, destCS)

        if (GProperty.DEBUG_PHOTO_PAGE) {
            GLog.d(LOG_TAG, 5) {
                "[convertBitmapPixels], srcBmp.ColorSpace = ${srcCS?.name}," +
                        " after convert, destBmp.ColorSpace = ${srcBitmapMutable.colorSpace}"
            }
        }
        return srcBitmapMutable
    }

    /**
     * Read only when is_p3_wcg_supported is true. The file at gamut_node_path is read as UTF-8 and
     * trimmed: "1" maps to WCG, "2" maps to DCI_P3, and other text gives null. A blank path gives
     * null, and an I/O error is logged and also gives null.
     */
    override val colorGamutNodeMode: IColorManagementAbility.ColorGamutNodeMode?
        get() {
            return if (configSetterAbility?.getBooleanConfig(
                    "is_p3_wcg_supported", false
                ) == true
            ) {
                val gamutNodePath = configSetterAbility?.getStringConfig(
                    "gamut_node_path", ""
                )
                if (gamutNodePath.isNullOrBlank()) {
                    null
                } else runCatching {
                    FileInputStream(File(gamutNodePath)).use { fis ->
                        InputStreamReader(fis, StandardCharsets.UTF_8).use { isr ->
                            IColorManagementAbility.ColorGamutNodeMode.Companion.valueOf(isr.readText().trim())
                        }
                    }
                }.onFailure {
                    GLog.w(LOG_TAG, 3) { "[readColorGamutNodeMode] read failed, $it" }
                }.getOrNull()
            } else null
        }

    /**
     * Writes the mode's integer as text, replacing the file's contents. It does nothing, with no
     * log, when node support is off or the path is blank, and failures are only logged.
     */
    override fun setColorGamutNodeMode(mode: IColorManagementAbility.ColorGamutNodeMode?) {
        if (mode == null) return // 参数为空直接返回
        // 支持节点时，使用写入方式
        if (configSetterAbility?.getBooleanConfig(
                "is_p3_wcg_supported", false
            ) == true
        ) {
            val gamutNodePath = configSetterAbility?.getStringConfig(
                "gamut_node_path", ""
            )
            if (gamutNodePath.isNullOrBlank()) return
            runCatching {
                FileOutputStream(File(gamutNodePath)).use { fos ->
                    OutputStreamWriter(fos, StandardCharsets.UTF_8).use { osw ->
                        osw.write(mode.value.toString())
                    }
                }
            }.onFailure {
                GLog.w(
                    LOG_TAG, 3
                ) { "[writeColorGamutNodeMode] write $mode failed, $it" }
            }
                .onSuccess {
                    GLog.d(LOG_TAG, 3) { "[writeColorGamutNodeMode] write $mode success" }
                }
        }
    }

    override val isWideColorGamutEnabled: Boolean?
        get() {
            // The local field is the fallback when the key is absent or no config ability is
            // loaded. Only a stored value of exactly 1 counts as enabled; any other int reads as
            // false.
            val defaultValue = wideColorGamutEnabledFlag?.toInt() ?: 0
            val flag = configSetterAbility?.getIntConfig(
                "is_wide_color_gamut_enabled", defaultValue
            ) ?: defaultValue
            return flag == 1
        }

    /**
     * Synchronized on this instance, so concurrent calls cannot interleave the field, config and
     * manager writes. A null argument is stored as false everywhere.
     */
    @Synchronized
    override fun setWideColorGamutEnabled(enabled: Boolean?) {
        wideColorGamutEnabledFlag = enabled ?: false
        configSetterAbility?.setIntConfig(
            "is_wide_color_gamut_enabled",
            enabled?.toInt() ?: 0
        )

        ColorModelManager.isWideColorGamutOpen = enabled ?: false
        GLog.d(LOG_TAG, 3) { "[field] isWideColorGamutEnabled: $isWideColorGamutEnabled" }
    }

    /**
     * Read from the config on every access, and false when no config ability is loaded.
     */
    override val isDisplaySupportWCG: Boolean
        get() = configSetterAbility?.getBooleanConfig(
            "is_display_support_wcg_v2", false
        ) ?: false

    /**
     * Example: WCG is off but the display supports WCG, so P3 is returned. Yet adjustColorSpace
     * and convertBitmapPixels exit early in that case, so this default does not reach them.
     */
    override val colorSpace: ColorSpace
        get() {
            return if (isWideColorGamutEnabled == true || isDisplaySupportWCG) {
                displayP3ColorSpace
            } else {
                srgbColorSpace
            }
        }

    /**
     * On WCG displays, this switches only when the screen configuration is wide gamut and the
     * window is not yet in WCG mode. That branch never sets changed, so it returns false.
     * Otherwise the window's current state is mirrored into ColorModelManager and persisted only
     * when it differs from the stored one. Example: the window is wide gamut while the stored flag
     * is 0, so changed is true and the flag is saved as enabled.
     */
    override fun tryAdjustColorMode(window: Window): Boolean? {
        var changed = false
        if (isDisplaySupportWCG) {
            val isDisplaySupportWcg = isDisplaySupportWCG

            val isScreenWideColorGamutEnabled =
                ContextGetter.context.resources.configuration.isScreenWideColorGamut
            // only switch when the window is not yet in wide color gamut mode
            val isNotWideColorGamutMode = window.colorMode != ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
            GLog.i(LOG_TAG, 3) {
                "[tryAdjustColorMode] isDisplaySupportWcg: $isDisplaySupportWcg, " +
                        "isScreenWideColorGamut: $isScreenWideColorGamutEnabled, " +
                        "isNotWideColorGamutMode: $isNotWideColorGamutMode"
            }
            if (isScreenWideColorGamutEnabled && isDisplaySupportWcg && isNotWideColorGamutMode) {
                ColorModelManager.isSupportColorManagementV2 = true

                // update kv config
                setWideColorGamutEnabled(true)

                // set WCG mode
                window.colorMode = ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
            }
        } else {
            val isWideColorGamut = window.isWideColorGamut
            changed = isWideColorGamut != this.isWideColorGamutEnabled
            GLog.i(
                LOG_TAG, 3
            ) {
                "[tryAdjustColorMode] window.isWideColorGamut: $isWideColorGamut, changed: $changed, " +
                        "isWideColorGamutEnabled: $isWideColorGamutEnabled"
            }
            // sync wide color gamut state to ColorModelManager
            ColorModelManager.isWideColorGamutOpen = isWideColorGamut

            // update kv config
            if (changed) {
                // Writes isWideColorGamutOpen again with the same value, and also updates the
                // local field and config key.
                setWideColorGamutEnabled(isWideColorGamut)
            }
        }
        return changed
    }

    /**
     * Must run before any config-dependent member; until then they all return their defaults.
     */
    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        configSetterAbility = abilityBus.requireAbility(IConfigSetterAbility::class.java)
    }

    /**
     * Closes and drops the config ability; later calls fall back to their defaults rather than
     * failing.
     */
    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        configSetterAbility?.close()
        configSetterAbility = null
    }

    override val domainInstance: IColorManagementAbility get() {
        return selfReference
    }
}
