/*
 * Builds the guide dialog for intelligent editing recommendations, pairing an auto-scrolling image
 * pager with a one-row function list. The init block inflates the view, wires the buttons, the
 * back key, the RecyclerView and the pager, then starts a main-thread runnable. Every three
 * seconds that runnable advances the pager. Each page change refreshes the list with the
 * FuncPresent for that page. Closing through the open button, the know button or the back key
 * records the guide as shown and calls dismiss, which stops the scrolling.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim.NormalFuncItemAnimator

class IntelliFuncGuideDialogBuilder @JvmOverloads constructor(
    private val context: Context,
) : COUIAlertDialogBuilder(context, com.support.appcompat.R.style.COUIAlertDialog_Custom) {

    private var dialog: AlertDialog? = null
    private var adapter: FuncAdapter? = null
    private var pager: COUIViewPager2? = null
    private var view: View? = null
    /**
     * Next pager item to select; it only grows, and pages are mapped back with modulo.
     */
    private var pageIndex: Int = 0
    /**
     * Ordered to match getPageFuncs positions 0, 1 and 2; changing the size or order here without
     * changing getPageFuncs pairs images with the wrong or an empty list.
     */
    private val drawableIds = mutableListOf<Int>(
        R.drawable.photo_intelli_func_guide_deblur,
        R.drawable.photo_intelli_func_guide_dereflection,
        R.drawable.photo_intelli_func_guide_image_quality_enhance,
    )

    private val handler = Handler(Looper.getMainLooper())
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // Stops rescheduling once the hosting Activity is finishing or destroyed, which ends
            // the loop.
            if (context is Activity && (context.isFinishing || context.isDestroyed)) {
                return
            }
            // The first run selects item 0, then 1, 2, 3 and so on, three seconds apart.
            pager?.setCurrentItem(pageIndex, true)
            pageIndex++
            handler.postDelayed(this, AUTO_SCROLL_DELAY_MS)
        }
    }

    companion object {
        private const val AUTO_SCROLL_DELAY_MS = 3000L
    }

    init {
        view = LayoutInflater.from(context).inflate(R.layout.photo_intelli_func_guide_dialog, null).apply {
            // 开启按钮
            val openButton = findViewById<COUIButton>(R.id.btn_intelligent_editing_recommendation_open)
            openButton.setOnClickListener {
                // 设置开启状态
                ConfigAbilityWrapper.setBoolean("intelligent_editing_recommendation", true)
                recordGuideShown()
                dismiss()
            }
            // 知道了按钮
            val scanButton = findViewById<COUITextView>(R.id.btn_intelligent_editing_recommendation_know)
            scanButton.setOnClickListener {
                recordGuideShown()
                dismiss()
            }

            // 配置RecyclerView展示功能列表
            val rvFuncs = findViewById<RecyclerView>(R.id.vs_intelli_func)
            rvFuncs.setHasFixedSize(true)
            rvFuncs.clipToPadding = false
            rvFuncs.layoutManager = FuncLayoutManager()
            rvFuncs.itemAnimator = NormalFuncItemAnimator(rvFuncs)
            val adapter = FuncAdapter(rvFuncs.context, true)
            this@IntelliFuncGuideDialogBuilder.adapter = adapter
            // Fills the list with page 0's function before any page change is reported.
            adapter.refresh(getPageFuncs(0), true)
            rvFuncs.adapter = adapter
            pager = findViewById<COUIViewPager2>(R.id.viewpager2) // 初始化ViewPager
            pager?.setInterpolator(COUIMoveEaseInterpolator())
            pager?.setDuration(500)
            pager?.adapter = IntelliFuncGuidePagerAdapter(drawableIds)
            // Pages change only through autoScrollRunnable.
            pager?.isUserInputEnabled = false // 禁用用户手动滑动
            pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Maps the growing position onto the three pages, for example position 4 gives
                    // 4 % 3 = 1, the deReflection entry.
                    val actualPosition = position % drawableIds.size
                    adapter.refresh(getPageFuncs(actualPosition), true)
                }
            })
        }

        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                recordGuideShown()
                dismiss()
                true
            } else {
                false
            }
        }

        // 启动自动滚动
        handler.post(autoScrollRunnable)
    }

    /**
     * Returns null without showing when the Activity is finishing or destroyed, and cancels the
     * scroll loop.
     */
    override fun show(): AlertDialog? {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            handler.removeCallbacks(autoScrollRunnable)
            return null
        }
        setView(view)
        setBlurBackgroundDrawable(false)
        dialog = super.show()
        // Outside taps are ignored, so the dialog closes only through the buttons or the back key,
        // and each of those records the guide.
        dialog?.setCanceledOnTouchOutside(false) // 禁止点击空白处关闭弹窗
        return dialog
    }

    fun recordGuideShown() {
        // 记录引导页关闭时间和累计弹窗展示次数
        val galleryApp = context.applicationContext as? GalleryApplication
        // The count is read from ConfigAbilityWrapper, and the incremented value goes through the
        // settings ability, which use closes afterwards. When the app is not a GalleryApplication
        // or the ability is null, neither the count nor the time is written.
        galleryApp?.getAppAbility(ISettingsAbility::class.java).use {
            // 累计弹窗展示总次数 +1
            val currentCount =
                ConfigAbilityWrapper.getInt("feature_intelligent_editing_recommendation_count", 0)
            it?.updateIntelliFuncCount(currentCount + 1)
            // 更新引导页关闭时间
            it?.updateCloseGuideTime(System.currentTimeMillis())
        }
    }

    private fun getPageFuncs(position: Int): List<FuncPresent> {
        return when (position) {
            0 -> listOf(GuideDialogDeBlur(context))
            1 -> listOf(GuideDialogDeReflection(context))
            2 -> listOf(GuideDialogImageQualityEnhance(context))
            else -> emptyList()
        }
    }

    fun dismiss() {
        // Dismisses only a dialog that is showing, but always removes the pending scroll callback.
        dialog?.takeIf { it.isShowing }?.dismiss()
        handler.removeCallbacks(autoScrollRunnable)
    }
}
