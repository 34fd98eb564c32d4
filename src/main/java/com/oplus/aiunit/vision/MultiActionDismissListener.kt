/*
 * Reacts to a popup window's dismissal with one of eleven actions picked by kind, casting the
 * single target value to the type that branch expects. Branches may reset selection or reset-text
 * state on editor views, clear tooltips or a highlight, forward to another dismiss listener, mark
 * a compare feature as used, or drop a popup reference. Kinds 7 to 9 only cast and null-check the
 * target, and any kind outside 0 to 9 goes to the toolkit callback.
 */
package com.oplus.aiunit.vision

import android.widget.PopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import java.util.Objects

class MultiActionDismissListener(
    val target: Any,
    val kind: Int,
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (kind) {
            0 -> {
                val b = target as Function0<*>
                b.invoke()
            }
            1 -> {
                val b = target as com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent
                b.sectionPage.pageViewModel.brighten.markHdrImageCompareFunctionHasBeenUsed()
            }
            2 -> {
                val b = target as com.oplus.gallery.photoeditor.editingvvm.mosaic.tips.AutoMosaicTooltipsController
                // A null onDismissListener makes this branch do nothing.
                b.onDismissListener?.onDismiss()
            }
            3 -> {
                val b = target as com.oplus.gallery.photoeditor.editingvvm.transform.TransformSection
                // Kinds 3 and 5 do the same reset on different editors: the ratio control is
                // deselected and the clip frame may show its reset text again.
                b.ratioView?.isSelected = false
                b.clipFrameView.setCanShowResetText(true)
            }
            4 -> {
                val b = target as com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet
                b.mUIController.dismissToolTips()
                b.mPhotoView.setHighlightTexture(null)
            }
            5 -> {
                val b = target as com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipUIController
                b.ratioButton.isSelected = false
                b.clipFrameView.setCanShowResetText(true)
            }
            6 -> {
                val b = target as com.oplus.supertext.core.deeplink.feature.AddressLinkFeature
                // After this the feature holds no popup window.
                b.popupListWindow = null
            }
            7 -> {
                val b = target as com.oplus.supertext.core.deeplink.feature.EmailLinkFeature
                Objects.requireNonNull(b as Any)
            }
            8 -> {
                val b = target as com.oplus.supertext.core.deeplink.feature.PhoneLinkFeature
                Objects.requireNonNull(b as Any)
            }
            9 -> {
                val b = target as com.oplus.supertext.core.deeplink.feature.WebUrlLinkFeature
                Objects.requireNonNull(b as Any)
            }
            else -> {
                val b = target as com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
                Toolkit.onPopupWindowDismiss(b)
            }
        }
    }

}
