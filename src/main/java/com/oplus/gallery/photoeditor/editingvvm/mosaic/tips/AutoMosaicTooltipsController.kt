/*
 * Shows the automatic mosaic guidance tooltip anchored to a view, and limits how often it appears
 * using a stored show count and a stored last-shown date. The tooltip is built lazily on first
 * use, so isShowing and dismissTooltips also build it. tryShowTooltips checks the limits, shows
 * the tooltip, then records the new count and time through the settings ability.
 * markNotShowForever sets the count to the cap, so later constrained calls return false. Dismiss
 * events are passed on to onDismissListener.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.tips

import android.content.Context
import android.view.View
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import java.util.Locale

/**
 * 控制智能马赛克的引导说明
 */
class AutoMosaicTooltipsController(private val context: Context) {
    private companion object {
        /**
         * 智能马赛克引导说明的最大显示次数
         */
        const val AUTO_MOSAIC_TIPS_SHOW_MAX_COUNT = 5

        /**
         * 尚未显示过时的默认值
         */
        const val NOT_SHOW_COUNT = 0
        const val NOT_SHOW_TIME = ""
    }

    fun interface OnDismissListener {
        /**
         * dismiss的时候
         */
        fun onDismiss()
    }

    /**
     * This is read when the tooltip is dismissed, not when it is built, so it can be set or
     * replaced at any time.
     */
    var onDismissListener: OnDismissListener? = null

    /**
     * 读取已经显示的次数
     */
    private fun readShowCount() = ConfigAbilityWrapper
        .getInt("AUTO_MOSAIC_TIPS_SHOW_COUNT", NOT_SHOW_COUNT)

    /**
     * 智能马赛克引导说明的Tooltips
     */
    private val tooltip by lazy(::createAutoMosaicToolTips)

    /**
     * 创建智能马赛克引导说明的Tooltips
     */
    private fun createAutoMosaicToolTips(): COUIToolTips =
        COUIToolTips(context).apply {
            // Touches outside the tooltip do not close it.
            setDismissTouchOutside(false)
            setOnDismissListener {
                onDismissListener?.onDismiss()
            }
            setContent(
                context.getString(R.string.picture3d_editor_text_mosaic_highlight_tips)
            )
        }

    /**
     * 关闭马赛克引导说明的Tooltips
     */
    fun dismissTooltips() {
        // Returns early without logging or calling dismiss when nothing is shown.
        if (tooltip.isShowing.not()) {
            return
        }
        GLog.d("AutoMosaicTooltipsController", 3) { "[dismissTooltips]" }
        tooltip.dismiss()
    }

    /**
     * 是否正在显示马赛克引导说明的Tooltips
     */
    fun isShowing() = tooltip.isShowing

    /**
     * 对用户不再显示马赛克引导说明的Tooltips
     */
    fun markNotShowForever() {
        // Nothing is written once the cap is reached. Otherwise the count jumps straight to the
        // cap, for example from 2 to 5.
        if (readShowCount() >= AUTO_MOSAIC_TIPS_SHOW_MAX_COUNT) {
            /**
             * 当前对用户不再显示
             */
            return
        }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
            ?.use {
                it.updateAutoMosaicTipsShowCount(AUTO_MOSAIC_TIPS_SHOW_MAX_COUNT)
            }
    }

    /**
     * 手动尝试显示马赛克的引导说明
     *
     * @param anchorView 锚点view
     * @param shouldIgnoreConstraint 是否忽略约束
     *
     * @return 是否已经显示
     */
    fun tryShowTooltips(anchorView: View, shouldIgnoreConstraint: Boolean = false): Boolean {
        if (shouldIgnoreConstraint.not()) {
            // Blocks the tooltip when the count is at least 5, or when the stored date equals
            // today as yyyyMMdd. For example, count 4 and shown today returns false until the next
            // day.
            val shouldNotShow = readShowCount() >= AUTO_MOSAIC_TIPS_SHOW_MAX_COUNT
                    || ConfigAbilityWrapper.getString("AUTO_MOSAIC_TIPS_SHOW_TIME", NOT_SHOW_TIME).orEmpty() ==
                    TimeUtils.getYearMonthDayDate(System.currentTimeMillis(), "yyyyMMdd", Locale.ENGLISH)
            if (shouldNotShow) {
                return false
            }
        }
        GLog.d("AutoMosaicTooltipsController", 3) { "[tryShowTooltips] shouldIgnoreConstraint=$shouldIgnoreConstraint" }
        tooltip.showWithDirection(anchorView, 128)
        // Forced shows leave the count and date untouched, so they use up none of the five allowed
        // showings.
        if (shouldIgnoreConstraint.not()) {
            (context.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
                ?.use {
                    // The count is read again before it is written, so 3 becomes 4.
                    it.updateAutoMosaicTipsShowCount(readShowCount() + 1)
                    it.updateAutoMosaicTipsShowTime()
                }
        }
        return true
    }
}
