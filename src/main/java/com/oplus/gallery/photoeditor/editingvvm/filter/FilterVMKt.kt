/*
 * Turns editing-effect data into the filter panel's models: strength items, menu items, a
 * selection bean and a filter record. Both lists put the original image at index 0, so each effect
 * argument sits one place later, and asFilterUIBean uses that offset to map a record back to a
 * position. asFilterItemList drops names that isFilterSupported rejects, while asMenuItemList adds
 * every argument it is given. asFilterRecord reads the command and strength stored in an
 * OperatingRecord.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.function.FunctionSwitchManager
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 *  判断指定滤镜是否支持
 */
internal fun String.isFilterSupported(): Boolean {
    // A custom filter needs its feature switch on. When the switch is on, the name still goes
    // through the Hassel check below.
    if (FilterConstant.CUSTOM_FILTER.contains(this)) {
        if (!(FunctionSwitchManager.isSwitchEnable("pref_jiangwen_filter_enable"))) {
            return false
        }
    }
    // A Hassel filter is supported only when the config flag is true. Any other name is supported
    // by default.
    if (FilterConstant.HASSEL_FILTER.contains(this)) {
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark")) {
            return true
        }
        return false
    }
    return true
}

/**
 * 将特效支持的参数转换为滤镜强度参数列表，首项为原图
 */
internal fun IAvEffectInfo?.asFilterItemList(): List<FilterItem> {
    val filterItems = ArrayList<FilterItem>()
    // The original-image item uses the range 0 to 1, which gives progress 0 to 100, middle 50 and
    // current 100.
    filterItems.add(createFilterItem(0f, 1f))
    if (this != null) {
        supportedArguments()?.forEach { argument ->
            if (argument.name.isFilterSupported()) {
                // The first value of the range is taken as the minimum and the second as the
                // maximum.
                val range = queryArgumentValueRange<Number>(argument)
                filterItems.add(createFilterItem(range[0].toFloat(), range[1].toFloat()))
            }
        }
    }
    return filterItems
}

internal fun List<AvEffect.Argument>.asFilterUIBean(record: FilterRecord): FilterUIBean {
    // 下标0为原图项，故参数下标需偏移1
    val index = indexOfFirst { it.handle == record.handle } + 1
    // The value is scaled to percent progress, so 0.75 becomes 75.
    return FilterUIBean(FilterUIBeanId.RECOVER_RECORD, index, (record.value * 100f).toInt())
}

/**
 * 将特效参数转换为菜单项列表，首项为原图
 */
internal fun List<AvEffect.Argument>?.asMenuItemList(): List<EditorMenuItemViewData> {
    val menuItems = ArrayList<EditorMenuItemViewData>()
    val originalText = ContextGetter.context.getString(R.string.picture3d_editor_text_filter_original)
    menuItems.add(createMenuItemViewData(originalText, 0))
    this?.forEach { argument ->
        val extras = argument.extras
        val filterName: String
        val masterType: Int
        // Non-empty extras are parsed as JSON for the name and master type. Otherwise the name
        // comes from the FILTER_CONFIG string resource, or is empty if the name has no entry, and
        // the master type is 0.
        if (extras.isNotEmpty()) {
            val info = JsonUtil.fromJson(extras, IpuExtraInfo::class.java)
            filterName = info.mFilterName
            masterType = info.mMasterType
        } else {
            filterName = FilterConstant.FILTER_CONFIG[argument.name]?.let {
                ContextGetter.context.getString(it)
            }.orEmpty()
            masterType = 0
        }
        menuItems.add(createMenuItemViewData(filterName, masterType))
    }
    return menuItems
}

internal fun OperatingRecord.asFilterRecord(): FilterRecord {
    val commandName = arguments["global_key_execute_command"].toString()
    // Reverse lookup in FILTER_MAP: the first key whose value equals the command. If none matches,
    // the command itself is used.
    val filterFinalName = FilterConstant.FILTER_MAP.entries.firstOrNull { it.value == commandName }?.key ?: commandName
    // The strength is read under the resolved name and defaults to 1 when it is absent.
    return FilterRecord(commandName, filterFinalName, ((arguments[filterFinalName] ?: 1F) as Number).toFloat())
}

/**
 * 创建滤镜的强度参数
 */
internal fun createFilterItem(
    minValue: Float, maxValue: Float
) = FilterItem(
    minValue = minValue, maxValue = maxValue, middleValue = (minValue + maxValue) / 2.0f,
    currentValue = maxValue,
    minProgress = (minValue * 100f).toInt(),
    maxProgress = (maxValue * 100f).toInt(),
    middleProgress = ((minValue + maxValue) / 2.0f * 100f).toInt(),
    currentProgress = (maxValue * 100f).toInt(),
    -1, -1
)

/**
 * 创建滤镜菜单项
 */
internal fun createMenuItemViewData(
    text: String, masterType: Int
) = EditorMenuItemViewData(
    0,
    true, true, false,
    0, text, 0, -1,
    null,
    masterType = masterType
)
