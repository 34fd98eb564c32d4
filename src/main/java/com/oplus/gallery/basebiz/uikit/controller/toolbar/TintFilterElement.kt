/*
 * Keeps a filter menu item's icon in step with whether a filter is applied, as reported by the
 * isFiltered callback. Both tint callbacks go through updateFilterIcon. It swaps between the
 * highlight and unselected icons only when isFilteredState disagrees with isFiltered(), and it
 * tints the icon only while no filter is applied. isSupportAnimation is fixed at construction: it
 * is true only if no filter was applied then and the context was not in night mode.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.util.ext.tintOriginalDrawable

/**
 * 工具栏"滤镜编辑"按钮元素。
 *
 * @property filterMenuItem 工具栏滤镜编辑按钮的 [MenuItem] 对象
 * @property toolbar 工具栏控件
 * @property isFiltered 当前是否已添加滤镜的检测函数
 * @param changer 动画进度变更器
 */
class TintFilterElement(
    context: Context,
    private val filterMenuItem: MenuItem,
    private val toolbar: View,
    changer: IProgressChanger<Boolean>,
    isRestrictedProgress: Boolean = false,
    private val isFiltered: () -> Boolean
) : BasicTintAnimationElement(changer) {
    /** The toolbar that carries the tinted filter item. */
    internal val targetView: View get() = toolbar

    companion object {
        /**
         * 初始状态值
         */
        const val INITIAL_STATE = 0
    }

    /**
     * 未添加滤镜图标（mutate 后使用）。
     */
    private val unselectedIcon: Drawable? = AppCompatResources.getDrawable(
        context, R.drawable.main_ic_filter_unselect_dark
    )?.mutate()

    /**
     * 已添加滤镜图标（mutate 后使用）。
     */
    private val highlightIcon: Drawable? = AppCompatResources.getDrawable(
        context, R.drawable.main_ic_filter_high_light
    )?.mutate()

    /**
     * 当前是否显示已添加滤镜图标。
     * 初始值与实际滤镜状态相反，使首次刷新时一定会设置图标。
     */
    private var isFilteredState: Boolean = !isFiltered()

    /**
     * 是否为夜间模式
     */
    private val isPureNightMode = COUIDarkModeUtil.isNightMode(context)

    /**
     * 开始变化的进度
     */
    override val earlyProgress: Float = if (isRestrictedProgress) 0.5f else super.earlyProgress

    /**
     * 是否支持动画，仅在未添加滤镜且非夜间模式时支持
     */
    override val isSupportAnimation: Boolean = !isFiltered() && !isPureNightMode

    /**
     * 终点颜色
     */
    override val endColor: Int = tintColorBlack

    /**
     * Both directions share updateFilterIcon, so the direction matters here only through the color
     * received.
     */
    override fun onObverseTint(color: Int) {
        updateFilterIcon(color)
    }

    override fun onReverseTint(color: Int) {
        updateFilterIcon(color)
    }

    /**
     * 更新滤镜编辑按钮图标。
     * 1. 已添加滤镜时，若当前不是已添加滤镜图标，切换为已添加滤镜图标。
     * 2. 未添加滤镜时，若当前是已添加滤镜图标，切换为未添加滤镜图标，并用 [color] 刷新图标颜色。
     * @param color 颜色值
     */
    private fun updateFilterIcon(color: Int) {
        // Example: if the element is built while unfiltered, isFilteredState starts true. The
        // first call then takes the else branch, sets unselectedIcon, flips the state to false and
        // tints the icon. Later unfiltered calls only retint.
        if (isFiltered()) {
            /**
             * 若是切换到已添加滤镜状态
             */
            if (!isFilteredState) {
                // The highlight icon is set without any tint, so it keeps its drawable's own
                // colors.
                filterMenuItem.setIcon(highlightIcon)
                isFilteredState = true
                toolbar.post(
                    Runnable {
                    }
                )
            }
        } else {
            /**
             * 若是切换到未添加滤镜状态
             */
            if (isFilteredState) {
                // Uses the mutated unselected drawable, so the tint applied below does not change
                // other users of the same resource.
                filterMenuItem.setIcon(unselectedIcon)
                isFilteredState = false
                toolbar.post(
                    Runnable {
                    }
                )
            }
            /**
             * 当前为未添加滤镜状态时，刷新一遍图标颜色
             */
            filterMenuItem.icon?.tintOriginalDrawable(color)
        }
    }
}
