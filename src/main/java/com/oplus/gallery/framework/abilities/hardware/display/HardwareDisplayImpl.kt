/*
 * Answers display queries for the app: the default and secondary Display objects, their corner
 * radii read from string config, a dual-display status request, and fold mode. Fold mode calls are
 * forwarded unchanged to an owned DisplayFoldModeManagerImpl. Displays and radii are lazy, so each
 * is resolved once on first access and then reused. The radius for a given Context is chosen by
 * whether that context sits on the default display.
 */
package com.oplus.gallery.framework.abilities.hardware.display

import android.content.Context
import android.view.Display
import androidx.core.hardware.display.DisplayManagerCompat
import com.oplus.gallery.addon.app.ActivityManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.hardware.IDisplay

internal class HardwareDisplayImpl(
    private val context: Context,
    private val configAbility: IConfigAbility?,
) : IDisplay, IFoldModeManager {
    private val foldModeManager = DisplayFoldModeManagerImpl(
        context = context,
        ability = configAbility
    )
    /**
     * A null config ability means single display, which keeps secondaryDisplay null.
     */
    private val isMultiDisplay by lazy { configAbility?.getBooleanConfig("is_multi_display") ?: false }
    /**
     * Missing keys and a null ability both become an empty string, which the radius loader skips
     * as having no value.
     */
    private val configStringReader = { key: String -> configAbility?.getStringConfig(key, null).orEmpty() }

    /**
     * Falls back to 0f when the key yields no parseable number. The secondary radius below follows
     * the same rule.
     */
    private val defaultCornerRadius: Float by lazy {
        loadDisplayCornerRadiusFromProperty(configStringReader, "display_corner_radius") ?: 0f
    }
    private val secondaryCornerRadius: Float by lazy {
        loadDisplayCornerRadiusFromProperty(configStringReader, "secondary_display_corner_radius") ?: 0f
    }

    @get:JvmName("defaultDisplayValue")
    private val defaultDisplay by lazy { DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY) }
    @get:JvmName("secondaryDisplayValue")
    private val secondaryDisplay by lazy {
        if (!isMultiDisplay) return@lazy null
        val defaultDisplay = getDefaultDisplay()
        val displayName = defaultDisplay?.name
        val defaultDisplayId = defaultDisplay?.displayId
        DisplayManagerCompat.getInstance(context).getDisplays("android.hardware.display.category.ALL_INCLUDING_DISABLED")
            .filter { it.name == displayName }
            .firstOrNull { defaultDisplayId == null || it.displayId != defaultDisplayId }
    }

    /**
     * 依次读取各属性键对应的屏幕圆角半径配置。
     *
     * 配置为以逗号分隔的数值，取第一个含有效数值的配置中的最小值。
     *
     * @param propertyKeys 要读取的属性键名
     * @param getPropFloatArray 根据属性键获取配置字符串的闭包
     * @return 圆角半径，均无有效配置时为 null
     */
    private fun loadDisplayCornerRadiusFromProperty(
        getPropFloatArray: (propertyKey: String) -> String, vararg propertyKeys: String,
    ): Float? {
        // Keys are tried in order, and the first one with any parseable entry wins. For example,
        // "120, abc, 96.5" parses to [120, 96.5] and returns 96.5, while "abc" yields null and
        // moves on to the next key.
        propertyKeys.forEach { propertyKey ->
            val propertyRawValue = getPropFloatArray(propertyKey)
            val propertyStringArray = propertyRawValue.takeIf { it.isNotEmpty() }
            val propertyMin = propertyStringArray
                ?.split(",")
                ?.mapNotNull { it.trim().toFloatOrNull() }
                ?.minOrNull()

            GLog.d("HardwareDisplayImpl") {
                "[loadDisplayCornerRadiusFromProperty] key=$propertyKey, value=$propertyRawValue, min=$propertyMin"
            }
            if (propertyMin != null) return propertyMin
        }
        GLog.w("HardwareDisplayImpl") {
            "[loadDisplayCornerRadiusFromProperty] no valid value for ${propertyKeys.contentToString()}"
        }
        return null
    }

    /**
     * 获取默认屏（主屏）的 [Display]
     */
    override fun getDefaultDisplay(): Display? = defaultDisplay

    /**
     * 获取默认屏（主屏）的圆角半径
     */
    override fun getDefaultDisplayCornerRadius(): Float = defaultCornerRadius

    /**
     * 获取屏幕的圆角半径
     *
     * @param context 屏幕所在的 [Context]
     *
     * @see Display
     */
    override fun getDisplayCornerRadius(context: Context): Float = when {
        // Any context not on the default display gets the secondary radius, whatever the secondary
        // key holds, even on single-display devices.
        context.isOnDefaultDisplay() -> getDefaultDisplayCornerRadius()
        else -> getSecondaryDisplayCornerRadius()
    }


    /**
     * 获取副屏的 [Display]
     */
    override fun getSecondaryDisplay(): Display? = secondaryDisplay

    /**
     * 获取副屏的圆角半径
     */
    override fun getSecondaryDisplayCornerRadius(): Float = secondaryCornerRadius

    override fun requestDualDisplayStatus(status: IDisplay.DualDisplayStatus): Boolean {
        // Only DUAL_ON and SEC_ON have request codes; every other status sends -1.
        val flag = when (status) {
            IDisplay.DualDisplayStatus.DUAL_ON -> 99
            IDisplay.DualDisplayStatus.SEC_ON -> 101
            else -> -1 // 其他状态
        }

        // An exception from the wrapper call is logged and reported as false rather than thrown to
        // the caller.
        return runCatching {
            ActivityManagerWrapper.requestDeviceFolded(flag, false)
        }.onFailure { error ->
            GLog.w("HardwareDisplayImpl", error) { "[requestDualDisplayStatus] error=$error" }
        }.getOrNull() ?: false
    }

    /**
     * 获取当前折叠模式
     *
     * @see IFoldModeManager.getFoldMode
     */
    override fun getFoldMode(): IDisplay.FoldMode = foldModeManager.getFoldMode()

    /**
     * 注册一个折叠模式监听器
     *
     * @see IFoldModeManager.registerFoldModeObserver
     */
    override fun registerFoldModeObserver(observer: IDisplay.FoldModeObserver) = foldModeManager.registerFoldModeObserver(observer)

    /**
     * 移除之前注册的折叠状态监听器
     *
     * @see IFoldModeManager.unregisterFoldModeObserver
     */
    override fun unregisterFoldModeObserver(observer: IDisplay.FoldModeObserver) = foldModeManager.unregisterFoldModeObserver(observer)
}
