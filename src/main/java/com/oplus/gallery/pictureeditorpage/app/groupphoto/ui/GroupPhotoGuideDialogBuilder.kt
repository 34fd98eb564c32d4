/*
 * Builds the group-photo guide dialog, whose custom view holds a pager. The constructor flag picks
 * one of two single-page adapters for that pager. The content view is inflated once in init and
 * reused on every show call. show() returns null and shows nothing when the context is an Activity
 * that is finishing or destroyed.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.oplus.gallery.pictureeditorpage.R

/*
 **********************************************************************************
 * Description: GroupPhotoGuideDialogBuilder
 ***********************************************************************************/
class GroupPhotoGuideDialogBuilder @JvmOverloads constructor(
    isOptimizationResolution: Boolean = true,
    context: Context
) : COUIAlertDialogBuilder(
    context,
    com.support.appcompat.R.style.COUIAlertDialog_Custom
) {

    /** Dialog if showing. */
    private var dialog: AlertDialog? = null
    /**
     * Inflated once with no parent, then handed to the dialog again on each show.
     */
    private val contentView: View

    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.picture3d_editor_group_photo_guide_layout, null).apply {
                val pagerView = findViewById<COUIViewPager2>(R.id.pager_group_photo)
                // true selects GroupPhotoGuidePagerAdapter and false selects
                // GroupPhotoResolutionGuidePagerAdapter.
                pagerView.adapter = if (isOptimizationResolution) {
                    GroupPhotoGuidePagerAdapter()
                } else {
                    GroupPhotoResolutionGuidePagerAdapter()
                }
            }
    }

    override fun show(): AlertDialog? {
        val context = this.getContext()
        val activity = if (context is Activity) context else null
        // Only Activity contexts are checked, so any other context always goes on to show the
        // dialog.
        return if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            null
        } else {
            (this.contentView.parent as? ViewGroup)?.removeView(this.contentView)
            this.setView(this.contentView)
            this.setBlurBackgroundDrawable(false)
            this.dialog = super.show()
            // This can only be set after super.show() has created the dialog.
            this.dialog?.setCanceledOnTouchOutside(true)
            this.dialog
        }
    }
}
