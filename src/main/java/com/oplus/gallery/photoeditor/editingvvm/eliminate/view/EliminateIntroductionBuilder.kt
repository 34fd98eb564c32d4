/*
 * Builds the introduction dialog for the eliminate feature. It holds a pager of two or three
 * pages: circle selection, smear, and passers when the config ability reports support. A dot
 * indicator is kept in step with the pager. Selecting a page marks only that page's data as
 * needing its animation, then rebinds every page. On construction, first-use flags are read to
 * decide whether to open straight on the passers page, and are then cleared on a worker thread.
 * show() attaches the prepared content view only while the host activity is alive.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.photoeditor.R

class EliminateIntroductionBuilder @JvmOverloads constructor(
    context: Context,
) : COUIAlertDialogBuilder(context, com.support.appcompat.R.style.COUIAlertDialog_Custom) {
    /**
     * Read from config once, on first access during init, and reused after that.
     */
    private val passersSupportLazy = lazy { ConfigAbilityWrapper.getBoolean(CONFIG_PASSERS_ELIMINATE_TYPE) }
    val isPassersSupported by passersSupportLazy

    private var dialog: AlertDialog? = null
    private var viewDataList: MutableList<EliminateIntroductionViewData>? = null
    private var viewPager: ViewPager2? = null
    private var pageIndicator: COUIPageIndicator? = null
    private var contentView: View? = null

    init {
        viewDataList = mutableListOf<EliminateIntroductionViewData>()
            .apply {
                // Only this first page is marked to play its animation at the start;
                // onPageSelected moves the flag afterwards.
                add(
                    EliminateIntroductionViewData(
                        R.string.picture3d_editor_text_eliminate_ai_circle_selection,
                        R.string.picture3d_editor_text_eliminate_introduction_circle_selection_desc_new,
                        R.raw.ai_circle_selection,
                        true
                    )
                )
                add(
                    EliminateIntroductionViewData(
                        R.string.picture3d_editor_text_eliminate_smear,
                        R.string.picture3d_editor_text_eliminate_introduction_smear_desc_new,
                        R.raw.manual_smear,
                        false
                    )
                )
                if (isPassersSupported) {
                    add(
                        EliminateIntroductionViewData(
                            R.string.picture3d_editor_text_eliminate_passers,
                            R.string.picture3d_editor_text_eliminate_introduction_passers_desc_new,
                            R.raw.passers_eliminate,
                            false
                        )
                    )
                }
            }

        contentView = LayoutInflater.from(this.context).inflate(
            R.layout.picture3d_editor_eliminate_introduction,
            null
        )
        viewPager = contentView?.findViewById(R.id.guide_viewpager)
        viewDataList?.let { viewPager?.adapter = EliminateIntroductionPagerAdapter(it) }
        pageIndicator = contentView?.findViewById<COUIPageIndicator>(R.id.page_indicator_dot)
        // One dot per page, so 2, or 3 when passers is supported.
        pageIndicator?.setDotsCount(viewDataList?.size ?: 0)
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageIndicator?.onPageSelected(position)
                viewDataList?.let { list ->
                    list.forEachIndexed { index, data -> data.needPlayAnim = (index == position) }
                    viewPager?.adapter?.notifyDataSetChanged()
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                pageIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageIndicator?.onPageScrollStateChanged(state)
            }
        })
        val firstUsingEliminate = ConfigAbilityWrapper.getBoolean(
            CONFIG_FIRST_USING_INTRODUCTION_TYPE,
            true
        )
        val firstUsingPaserEliminate = ConfigAbilityWrapper.getBoolean(
            CONFIG_FIRST_USING_PASERS_INTRODUCTION_TYPE,
            true
        )
        // Opens on the passers page (index 2, present only when supported) when the general
        // introduction has been seen but the passers one has not. For example, first=false,
        // passersFirst=true and supported=true jumps to page 2 without smooth scrolling, and the
        // indicator is set directly to match.
        if (firstUsingPaserEliminate && isPassersSupported && !firstUsingEliminate) {
            viewPager?.setCurrentItem(2, false)
            pageIndicator?.onPageSelected(2)
        }
        //首次使用消除功能时，打开介绍页面点击相关按钮；非首次使用点击帮助打开介绍页面时，不需要记录
        runOnWorkThread {
            // The flags are cleared only after the reads above, so this init acts on the old
            // values; the next builder reads false. The passers flag is cleared only when passers
            // is supported.
            if (firstUsingEliminate) {
                ConfigAbilityWrapper.setBoolean(CONFIG_FIRST_USING_INTRODUCTION_TYPE, false)
            }
            if (firstUsingPaserEliminate && isPassersSupported) {
                ConfigAbilityWrapper.setBoolean(CONFIG_FIRST_USING_PASERS_INTRODUCTION_TYPE, false)
            }
        }
    }

    override fun show(): AlertDialog? {
        val context = this.context
        // A finishing or destroyed Activity cannot host a dialog, so null is returned and nothing
        // is shown.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return null
        }
        setView(contentView)
        setBlurBackgroundDrawable(false)
        dialog = super.show()
        // Touches outside the dialog do not dismiss it. This is set after super.show(), because
        // the dialog exists only from then on.
        dialog?.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {
        private const val CONFIG_FIRST_USING_INTRODUCTION_TYPE = "first_using_ai_eliminate_introduction"
        private const val CONFIG_FIRST_USING_PASERS_INTRODUCTION_TYPE = "first_using_passerby_eliminate_introduction"
        private const val CONFIG_PASSERS_ELIMINATE_TYPE = "is_support_passers_eliminate"
    }
}
