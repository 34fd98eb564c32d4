/*
 * Describes a filter edit as a parametric record for the filter effect, packing the command name,
 * the strength under the handle key, the license path, the replaced filter's name and value and a
 * cache flag into one argument map. hasEffect follows the mutable isEffect flag, and the algorithm
 * receives that map unchanged. Support checking maps the command back to its option key through
 * FilterConstant.FILTER_MAP before testing it.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import androidx.collection.arrayMapOf
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.SupportEffectInfo
import com.oplus.gallery.photoeditor.editingvvm.operating.ParametricRecord

/**
 * 滤镜功能的参数记录类
 *
 * @property name 滤镜的命令
 * @property handle 开启滤镜的参数key
 * @property value 滤镜参数的值
 * @property oldName 被覆盖的滤镜名
 * @property oldValue 被覆盖的滤镜的值
 * @property shouldCachedForUser 是否缓存
 * @property isEffect 是否生效
 */
class FilterRecord(
    val name: String = "",
    val handle: String = "",
    val value: Float = 1.0f,
    val oldName: String = "",
    val oldValue: Float = 1.0f,
    val shouldCachedForUser: Boolean = false,
    var isEffect: Boolean = true,
    // Set by the filter fusion recovery in FilterManager.
    val filterFusionEnable: Boolean = false,
) : ParametricRecord(
    AvEffect.FilterEffect.name,
    arrayMapOf(
        "global_key_execute_command" to name,
        handle to value,
        "meicam_licence_file_path" to AppBrandConstants.License.MEICAM_LICENSE_ASSET,
        "key_old_filter_type" to oldName,
        "key_old_filter_value" to oldValue,
        "should_cached_for_user" to shouldCachedForUser),
) {

    override val hasEffect: Boolean
        get() = isEffect

    /**
     * Ignores availableArguments and passes the full argument map.
     */
    override fun argumentsForAlgo(availableArguments: List<AvEffect.Argument>?): Map<String, Any> {
        return arguments
    }

    override fun checkIfSubEffectSupport(info: SupportEffectInfo): Boolean {
        var cmd = arguments["global_key_execute_command"].toString()
        // Reverse lookup: the first entry whose value equals the command supplies its key; when
        // none matches, the command is checked as it is.
        val optionType = FilterConstant.FILTER_MAP.entries.firstOrNull {
            (_, value) -> value == cmd }?.key
        if (optionType != null) {
            cmd = optionType
        }
        if (!cmd.isFilterSupported()) {
            return false
        }
        // Requires the filter to pass isFilterSupported and also to be listed in the info's
        // support keys.
        return info.supportKey.contains(cmd)
    }
}
