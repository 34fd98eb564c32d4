/*
 * A guide panel fragment for the spring festival watermark. When its view is created, it wires the
 * confirm button to a click dispatcher and fills the title and description. It then sizes both
 * text views to a width derived from panelWidth and the dialog size form, and finally posts
 * further work to the pager view. panelWidth is read in doViewCreated, so it must be set before
 * the view is created.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable
import com.oplus.aiunit.vision.ViewClickDispatcher
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.ui.dialog.ui.DialogSizeForm
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

class SpringFestivalWatermarkGuideFragment : BaseFragment() {

    internal var titleView: SuitableSizeTextView? = null
    internal var descView: SuitableSizeTextView? = null

    /**
     * Total panel width in pixels that the text widths are computed from; it defaults to 0.
     */
    var panelWidth: Int = DEFAULT_PANEL_WIDTH
    var confirmListener: View.OnClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.base_dialog_spring_festival_watermark_guid
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        val confirmButton =
            view.requireViewById<COUIButton>(R.id.btn_spring_festival_watermark_guide)
        // Click handling is delegated to a dispatcher bound to this fragment.
        confirmButton.setOnClickListener(ViewClickDispatcher(this,
            12
        ))
        val resources = view.resources
        titleView = view.requireViewById(R.id.invisible_title_text)
        descView = view.requireViewById(R.id.invisible_desc_text)
        val dialogSizeForm = with(DialogSizeForm) { currentAppUiConfig.dialogSizeForm() }
        // Null if the pager view is not a ConstraintLayout, in which case the posted work is
        // skipped.
        val barrier = view.requireViewById<View>(R.id.pager_spring_festival_watermark_guide)
            as? ConstraintLayout
        // Identity comparison; only the MEDIUM_SCREEN_NARROW form uses the two-column width rule.
        val isTwoColumn = dialogSizeForm === DialogSizeForm.MEDIUM_SCREEN_NARROW
        val dialogPadding =
            resources.getDimensionPixelSize(R.dimen.base_common_padding)
        val dialogTextMarginStart = resources.getDimensionPixelSize(
            R.dimen.base_multiple_page_guides_text_field_margin_start)
        val dialogImageMinSize = resources.getDimensionPixelSize(
            R.dimen.base_multiple_page_guides_image_field_min_size)
        titleView?.text = resources.getString(
            R.string.basebiz_spring_festival_watermark_guide_panel_title)
        descView?.text = resources.getString(
            R.string.basebiz_spring_festival_watermark_guide_panel_description)
        // Example: with panelWidth 1000, padding 24, image min size 200 and text margin 16, the
        // two-column width is 1000 - 216 - 48 = 736; otherwise it is 1000 - 48 = 952.
        var contentMaxWidth = panelWidth
        if (isTwoColumn) {
            contentMaxWidth -= dialogImageMinSize + dialogTextMarginStart
        }
        contentMaxWidth -= dialogPadding * 2
        // Reassigning layoutParams makes the new width take effect on the next layout.
        titleView?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = contentMaxWidth
            it.layoutParams = layoutParams
        }
        descView?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = contentMaxWidth
            it.layoutParams = layoutParams
        }
        GLog.d(TAG) { "doViewCreated: dialogSizeForm = $dialogSizeForm" }
        // Posting defers this work until after doViewCreated returns, once the width changes above
        // are queued.
        barrier?.post(ThreeArgDispatchRunnable(this,
            view, resources, 14
        ))
    }

    companion object {
        private const val TAG = "SpringFestivalWatermarkGuideFragment"
        private const val DEFAULT_PANEL_WIDTH = 0
    }
}
