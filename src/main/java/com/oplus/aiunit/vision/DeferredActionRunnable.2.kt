package com.oplus.aiunit.vision

import android.view.View
import android.widget.RelativeLayout
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerViewDataBinding
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState

// Runs the deferred action selected by type
internal class DeferredActionRunnable(
    val owner: Any,
    val extra: Any,
    val flag: Boolean,
    val type: Int
) : Runnable{
    /**
     * The casts must match the type. A wrong owner or extra throws ClassCastException.
     */
    override fun run() {
        // Type 0 lays out the card case banner. Any other value goes to the ID photo sheet.
        when(type){
            0 -> {
                val owner = owner as CardCaseBannerViewDataBinding
                val rootView = extra as View
                val isScreenRotated = flag
                val resources = rootView.resources
                val containerLayout = owner.containerLayout
                val descTextView = owner.descTextView
                val createTextView = owner.createTextView
                val ignoreTextView = owner.ignoreTextView
                // 屏幕发生旋转 or 容器控件宽度发生变化
                if (isScreenRotated || containerLayout.measuredWidth != owner.viewIndex) {
                    // viewIndex keeps the last container width measured, so the banner is laid out
                    // again only after a rotation or a width change.
                    owner.viewIndex = containerLayout.measuredWidth.also {
                        // Example: desc 500 + buttons 300 + margin 100 = 900; container 1000 −
                        // padding 64 = 936 available, so one row fits.
                        val allWidth = (createTextView.measuredWidth + ignoreTextView.measuredWidth) +
                                resources.getDimensionPixelOffset(R.dimen.main_card_case_banner_text_margin_end)
                        val paddingWidth = resources.getDimensionPixelOffset(R.dimen.main_card_case_banner_item_padding_start) +
                                resources.getDimensionPixelOffset(R.dimen.main_card_case_banner_item_padding_end)
                        val availableWidth = it - paddingWidth
                        val layoutParams = createTextView.layoutParams as RelativeLayout.LayoutParams
                        // 文本和按钮一行可以排下
                        if (descTextView.measuredWidth + allWidth < availableWidth) {
                            // Zero top margin keeps the buttons on the description's row.
                            layoutParams.topMargin = 0
                        } else {
                            // 描述文本和按钮分两行排列
                            layoutParams.topMargin = descTextView.measuredHeight +
                                    resources.getDimensionPixelOffset(R.dimen.main_card_case_banner_btn_margin_top) +
                                    resources.getDimensionPixelOffset(R.dimen.main_card_case_banner_desc_margin_top)
                        }
                        // Assigning layoutParams again requests a new layout, which changing the
                        // existing object alone does not.
                        createTextView.layoutParams = layoutParams
                    }
                }
            }
            else -> {
                // Every non-zero type lands here.
                val owner = owner as AiIDPhotoSheet
                val onSavedListener = extra as EditorBaseState.OnSavedListener
                val isEditAndSave = flag
                owner.dealAfterSave(onSavedListener, isEditAndSave)
            }
        }
    }


}
