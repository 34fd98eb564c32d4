/*
 * Models the recommended smart functions shown on the photo page, where each nested subclass pairs
 * a title, an icon and a click action for one feature. Each instance resolves its title string and
 * icon drawable once, in its property initializers at construction. Clicking forwards a menu item
 * id to viewModel.menuControl.notifyMenuItemClicked, so the feature runs through the same path as
 * picking that item from the menu. Some subclasses also record a click count or extra tracking
 * after that call. Because the class is sealed, a `when` over FuncPresent can cover every kind
 * without an else branch.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.oplus.aiunit.vision.VisionLogHelper
import com.oplus.gallery.basebiz.track.SuperTextTrackHelper
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.IntelliFuncTrackDataHelper
import com.oplus.gallery.standard_lib.util.os.ContextGetter

sealed class FuncPresent {
    /**
     * Fixed identifier for each subclass; it matches the subclass name.
     */
    abstract val tag: String
    /**
     * Held as var so a caller can replace the text after construction; each subclass sets it once
     * from a string resource.
     */
    abstract var title: String
    abstract var icon: Drawable
    /**
     * Invoked when the recommendation is tapped; each subclass sends its own menu action id to the
     * shared menu control.
     */
    abstract var clickFunc: () -> Unit

    // Fallback icon used when a drawable cannot be loaded.
    val emptyDrawable: Drawable by lazy { ColorDrawable() }

    /**
     * Both title and click action go through viewModel, so its context must be usable when this is
     * constructed.
     */
    class DeReflectiveLight(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "DeReflectiveLight"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_ai_repair_deReflection)
        /**
         * Icons are loaded from the global ContextGetter context rather than viewModel.context. A
         * null result falls back to emptyDrawable, so icon is never null.
         */
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            com.oplus.gallery.photo_page.R.drawable.ic_dereflection
        ) ?: emptyDrawable
        /**
         * The menu notification runs first and the click count is recorded afterwards. The click
         * count is tagged DE_REFLECTION.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                com.oplus.gallery.photo_page.R.id.action_ai_repair_dereflection
            )
            IntelliFuncTrackDataHelper.recordIntelliFuncClickCount(
                IntelliFuncTrackDataHelper.RecommendType.DE_REFLECTION
            )
        }
    }

    class DeBluring(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "DeBluring"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_ai_repair_blur)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            com.oplus.gallery.photo_page.R.drawable.ic_debluring
        ) ?: emptyDrawable
        /**
         * Same order as DeReflectiveLight: menu action first, then a DE_BLUR click count.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                com.oplus.gallery.photo_page.R.id.action_ai_repair_deblur
            )
            IntelliFuncTrackDataHelper.recordIntelliFuncClickCount(
                IntelliFuncTrackDataHelper.RecommendType.DE_BLUR
            )
        }
    }

    class PasserbyEliminate(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "PasserbyEliminate"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_ai_eliminate_passers)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            com.oplus.gallery.photo_page.R.drawable.ic_passerby_eliminate
        ) ?: emptyDrawable
        /**
         * Sends the passer-by action id, then records a PASSERBY click count.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                com.oplus.gallery.photo_page.R.id.action_passerby_eliminate
            )
            IntelliFuncTrackDataHelper.recordIntelliFuncClickCount(
                IntelliFuncTrackDataHelper.RecommendType.PASSERBY
            )
        }
    }

    class TextOcr(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "TextOcr"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_text_ocr)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            com.oplus.gallery.photo_page.R.drawable.ic_text_ocr
        ) ?: emptyDrawable
        /**
         * Unlike the other subclasses, this one makes two tracking calls after the menu
         * notification: an extraction-icon click with false, then a TEXT_OCR click count.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                com.oplus.gallery.photo_page.R.id.action_supertext
            )
            SuperTextTrackHelper.trackExtractionIconClick(false)
            IntelliFuncTrackDataHelper.recordIntelliFuncClickCount(
                IntelliFuncTrackDataHelper.RecommendType.TEXT_OCR
            )
        }
    }

    class PrivacyWatermark(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "PrivacyWatermark"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_privacy_watermark)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            com.oplus.gallery.photo_page.R.drawable.ic_privacy_watermark
        ) ?: emptyDrawable
        /**
         * Only notifies the menu; no click count is recorded for this function.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                com.oplus.gallery.photo_page.R.id.action_privacy_watermark
            )
        }
    }

    class ImageQualityEnhance(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "ImageQualityEnhance"
        /**
         * The title is read from the global ContextGetter context instead of viewModel.context.
         * Here viewModel is used only by the click action.
         */
        override var title: String =
            ContextGetter.context.getString(com.oplus.gallery.basebiz.R.string.image_quality_enhance_title)
        /**
         * The drawable comes from the basebiz resources, while most other icons come from
         * photo_page resources.
         */
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            com.oplus.gallery.basebiz.R.drawable.ic_image_quality_enhance
        ) ?: emptyDrawable
        /**
         * R here is the photo_page R imported at the top, so R.id.action_image_quality_enhance is
         * a photo_page id.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                R.id.action_image_quality_enhance
            )
            IntelliFuncTrackDataHelper.recordIntelliFuncClickCount(
                IntelliFuncTrackDataHelper.RecommendType.IMAGE_QUALITY_ENHANCE
            )
        }
    }

    class GroupPhoto(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "GroupPhoto"
        override var title: String =
            viewModel.context.getString(R.string.photopage_photomenu_talkback_group_photo)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            R.drawable.ic_group_photo
        ) ?: emptyDrawable
        /**
         * Menu notification only, with no click-count tracking.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                R.id.action_group_photo
            )
        }
    }

    class GoogleLens(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "GoogleLens"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_google_lens)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            R.drawable.ic_google_lens
        ) ?: emptyDrawable
        /**
         * Menu notification only; the action id is action_lens.
         */
        override var clickFunc: () -> Unit = {
            viewModel.menuControl.notifyMenuItemClicked(
                R.id.action_lens
            )
        }
    }

    class GooglePassScan(private val viewModel: PhotoViewModel) : FuncPresent() {
        override val tag: String = "GooglePassScan"
        override var title: String =
            viewModel.context.getString(com.oplus.gallery.basebiz.R.string.title_google_pass_scan)
        override var icon: Drawable = AppCompatResources.getDrawable(
            ContextGetter.context,
            R.drawable.ic_google_wallet_scan
        ) ?: emptyDrawable
        /**
         * The only subclass that uses the three-argument notifyMenuItemClicked. It passes false
         * and an args value built by VisionLogHelper.createIntBundle from the key and clickSource
         * defined below. The key and the value 2 are fixed, so every tap from this recommendation
         * sends the same source value with the menu action.
         */
        override var clickFunc: () -> Unit = {
            val addToGoogleWalletClickSourceKey = "add_to_google_wallet_click_source"
            val clickSource = 2
            val args = VisionLogHelper.createIntBundle(addToGoogleWalletClickSourceKey, clickSource)
            viewModel.menuControl.notifyMenuItemClicked(
                R.id.action_google_pass_scan,
                false,
                args
            )
        }
    }
}
