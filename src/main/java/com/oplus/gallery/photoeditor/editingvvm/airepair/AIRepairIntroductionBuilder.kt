/*
 * Builds a dialog that pages through introduction entries for the repair feature. The init block
 * inflates the layout, puts a pager adapter over viewDataList and shows a dot indicator only when
 * there is more than one entry. Each page selection marks only the selected entry to play its
 * animation and asks the adapter to rebind. show attaches the prepared view, returns null for a
 * finishing or destroyed Activity, and keeps the dialog open on outside taps.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.oplus.aiunit.vision.ViewClickDispatcher
import com.support.appcompat.R

class AIRepairIntroductionBuilder @JvmOverloads constructor(
    private val context: Context,
    private val viewDataList: List<AIRepairIntroductionViewData>
) : COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Custom) {

    companion object {
        private const val INITIAL_INDEX = 0
    }

    private var viewPager: COUIViewPager2? = null
    private var contentView: View? = null
    /**
     * Assigned from super.show(); left unchanged when show returns early.
     */
    internal var dialog: AlertDialog? = null

    init {
        val inflater = LayoutInflater.from(context)
        val bottomSheetView =
            inflater.inflate(com.oplus.gallery.photoeditor.R.layout.picture3d_editor_ai_repair_introduction, null)

        val viewPager2 = bottomSheetView.findViewById<COUIViewPager2>(com.oplus.gallery.photoeditor.R.id.viewpager2)
        val pagerAdapter =
            AIRepairIntroductionPagerAdapter(
                viewDataList
            )
        viewPager2.adapter = pagerAdapter
        // Over-scroll is on only with two or more entries; a single entry or an empty list gets
        // neither over-scroll nor the indicator.
        viewPager2.setOverScrollEnable(viewDataList.size > 1)
        viewPager = viewPager2

        val pageIndicator =
            bottomSheetView.findViewById<COUIPageIndicator>(com.oplus.gallery.photoeditor.R.id.page_indicator_dot)
        if (viewDataList.size > 1) {
            pageIndicator.visibility = View.VISIBLE
            pageIndicator.setDotsCount(viewDataList.size)
            viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    pageIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    pageIndicator.onPageSelected(position)
                    // Example: with three entries and position 1 selected, needPlayAnim becomes
                    // false, true, false before the adapter is told to rebind.
                    viewDataList.forEachIndexed { index, aiRepairIntroductionViewData ->
                        aiRepairIntroductionViewData.needPlayAnim = index == position
                    }
                    viewPager?.adapter?.notifyDataSetChanged()
                }
            })
        } else {
            pageIndicator.visibility = View.GONE
        }

        val confirmBtn =
            bottomSheetView.findViewById<COUIButton>(com.oplus.gallery.photoeditor.R.id.btn_introduction_ok)
        confirmBtn.setOnClickListener(ViewClickDispatcher(this, 29))

        contentView = bottomSheetView
    }

    override fun show(): AlertDialog? {
        // Showing a dialog window over a finishing or destroyed Activity can throw, so null is
        // returned instead.
        if (context is Activity &&
            (
                context.isFinishing ||
                    context.isDestroyed
                )
        ) {
            return null
        }
        // The view inflated in init is attached only at show time.
        this.setView(contentView)
        this.setBlurBackgroundDrawable(false)
        dialog = super.show()
        // Applied after super.show(), because the dialog exists only once it has been built.
        dialog?.setCanceledOnTouchOutside(false)
        return dialog
    }
}
