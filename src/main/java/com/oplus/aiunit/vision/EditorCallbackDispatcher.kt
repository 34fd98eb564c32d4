/*
 * One object implements many listener interfaces, so a single instance can be handed to any of
 * them; each instance wraps one owner in target plus a kind number. Most callbacks cast target
 * straight to the one owner type they serve, so an instance must only be registered where its
 * owner matches, or the cast throws ClassCastException. Where several owners share an interface,
 * kind picks the branch, and any kind not matched explicitly falls through to the else owner. The
 * bodies keep no state of their own and only forward into the owner's fields, its bus or its
 * render requests.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garberex.appcompat.tablayout.COUITab
import com.garberex.appcompat.tablayout.COUITabLayoutMediator
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurView
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateSection
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceEffectView
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl.CapsuleViewControllerImpl
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.view.CapsuleView
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection
import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicVM
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.detection.MosaicSensitiveDetector
import com.oplus.gallery.photoeditor.editingvvm.mosaic.tips.AutoMosaicTooltipsController
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection
import com.oplus.gallery.photoeditor.editingvvm.pmsticker.PmStickerSection
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSection
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView
import com.oplus.gallery.photoeditor.editingvvm.text.DoodleTextView
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.MateriaDownloadLoadingTemplate
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.LoadingHelperFactory
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar
import com.oplus.gallery.pictureeditorpage.adapter.PhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.app.adjustment.AdjustmentSheet
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentUIController
import com.oplus.gallery.pictureeditorpage.app.aifilter.AiFilterSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty.AiIDPhotoBeautySheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizePanelFragment
import com.oplus.gallery.pictureeditorpage.app.beauty.BeautySheet
import com.oplus.gallery.pictureeditorpage.app.blur.EditorBlurringUIController
import com.oplus.gallery.pictureeditorpage.app.border.EditorBorderUIController
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState
import com.oplus.gallery.pictureeditorpage.app.pmsticker.EditorPmStickerUIController
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewPreCheckSection
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.PrivacyWatermarkSheet
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerState
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.OnFaceDetectListener
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorStateManager
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.widget.animation.QuickPhotoAlphaAnimation
import com.oplus.gallery.standard_lib.thread.ThreadPool
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.util.io.InterruptableOutputStream
import com.oplus.vfxsdk.magicediteffect.VFXTextureView

/**
 * Shared listener implementation for several editor owners.
 *
 * [target] is the owning object; [kind] selects the body for callbacks
 * that are used by more than one owner.
 */
class EditorCallbackDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    COUIToolTips.OnCloseIconClickListener,
    VFXTextureView.ImageQualityEnhanceProgressListener,
    AsyncLayoutInflater.OnInflateFinishedListener,
    AutoMosaicTooltipsController.OnDismissListener,
    MosaicSensitiveDetector.OnSensitiveDetectionListener,
    EditorBottomActionBar.OnActionItemClickListener,
    GestureRecognizerView.GLInvalidateRequest,
    PhotoEditorView.OnSurfaceChangedListener,
    Toolbar.OnMenuItemClickListener,
    EditableDrawable.IDrawingOutBound,
    ProgressListener,
    LoadingHelper.OnDialogDismissListener,
    ThreadPool.CancelListener,
    EditorStateManager.OnEditorStateChangedListener,
    QuickPhotoAlphaAnimation.QuickPhotoAlphaAnimationListener,
    EditorAdjustmentUIController.OnParameterChangeListener,
    OnFaceDetectListener,
    COUITabLayoutMediator.OnConfigureTabCallback,
    BlurView.OnBlurChangedListener,
    EditorDoodleUIController.PostCallback,
    Sheet.TextureUpdateCallback,
    EditorBaseState.SavePictureCallback {

    /**
     * Serves as the privacy watermark sheet's texture callback. Only a successful call with a
     * non-null texture replaces the adapter's post-effect texture, so a failure keeps the previous
     * texture. The bitmap argument is not read.
     */
    override fun callback(success: Boolean, bitmap: Bitmap?, texture: Texture?) {
        val thiz = target as PrivacyWatermarkSheet
        if (success && texture != null) {
            thiz.mAdapter.textureDrum.postEffectTexture = texture
        }
    }

    /**
     * Reads the current out-of-bound drawing rect from the owner's gesture animator, or returns
     * null when there is no animator. Kind 10 reads a StickerView; every other kind reads a
     * DoodleTextView.
     */
    override fun getDrawingOutBound(): RectF? {
        when (kind) {
            10 -> {
                val thiz = target as StickerView
                return thiz.mGestureAnimator?.currentDrawingOutBound
            }
            else -> {
                val thiz = target as DoodleTextView
                return thiz.mGestureAnimator?.currentDrawingOutBound
            }
        }
    }

    /**
     * Kinds 6 and 8 ask the preview for a render through their section bus. Kind 23 and every
     * other kind call requestGLRender on their editor state directly.
     */
    override fun notifyGLInvalidate() {
        when (kind) {
            6 -> {
                val thiz = target as PmStickerSection
                thiz.vBus.notifyOnce("PreviewVM/ReplyRender")
            }
            8 -> {
                val thiz = target as StickerSection
                thiz.vBus.notifyOnce("PreviewVM/ReplyRender")
            }
            23 -> {
                val thiz = target as EditorBorderUIController
                thiz.mEditorState.requestGLRender()
            }
            else -> {
                val thiz = target as EditorPmStickerUIController
                thiz.mEditorState.requestGLRender()
            }
        }
    }

    /**
     * Turns a bottom bar tap into an OperatingAction on the bus, keyed by the tapped view's id. A
     * null view yields id -1, and a tap that counts as a fast double click is dropped.
     */
    override fun onActionItemClick(actionItem: View?) {
        val thiz = target as OperatingSection
        if (!DoubleClickUtils.isFastDoubleClick()) {
            thiz.vBus.notifyOnce<Unit>("OperatingVM/Action", OperatingAction(actionItem?.id ?: -1))
        }
    }

    /**
     * Only a true resetAlpha does anything; false is ignored without a log line.
     */
    override fun onAlphaAnimationListener(resetAlpha: Boolean) {
        val thiz = target as PhotoDataAdapter
        if (resetAlpha) {
            GLog.d("PhotoDataAdapter", "onAlphaAnimationListener end is true")
            // The next image requests, held back while the camera quick image faded in, start now.
            thiz.updateImageRequests()
        }
    }

    /**
     * The current entry is updated only when a confirm listener is set. It gets the gesture values
     * plus the ruler's current value and is then handed to that listener; without a listener the
     * entry stays as it was.
     */
    override fun onBlurOpChangeConfirm(min: Float, max: Float, angle: Float, strength: Float, blurRadius: RectF) {
        val thiz = target as EditorBlurringUIController
        if (thiz.mBlurringChangeConfirmListener != null) {
            thiz.currentEntry.setParam(min, max, angle, strength, blurRadius, thiz.mRuleScrollerView.getCurrentValue())
            thiz.mBlurringChangeConfirmListener?.onBlurringChangeConfirm(thiz.currentEntry)
        }
    }

    /**
     * A Sensitive result with a non-empty default list gives Unused. Any other result, or an empty
     * or null default, gives NotSupport.
     */
    override fun onChanged(sensitiveDetection: MosaicStatus.SensitiveDetection) {
        val thiz = target as MosaicVM
        val sensitiveVal = sensitiveDetection as? MosaicStatus.SensitiveDetection.Sensitive
        val showMosaic = if (sensitiveVal?.default?.isEmpty() == false) {
            MosaicStatus.PrivacyMosaic.Unused
        } else {
            MosaicStatus.PrivacyMosaic.NotSupport
        }
        // The detection is published before the mosaic status derived from it. The detector is
        // initialised last, and only when the result asks for detection.
        thiz.publishStatus(sensitiveDetection)
        thiz.publishStatus(showMosaic)
        if (sensitiveDetection.needDetect) thiz.sensitiveDetector.init()
    }

    override fun onCloseIconClick() {
        val thiz = target as EliminateSection
        thiz.dismissToolTips()
    }

    /**
     * position is used directly as an index into tabNames, so it must lie within that list.
     */
    override fun onConfigureTab(tab: COUITab, position: Int) {
        val thiz = target as DiySizePanelFragment
        tab.setText(thiz.tabNames[position])
    }

    /**
     * Kind 13 refreshes the watermark section's preview bitmap. Every other kind treats the owner
     * as a group photo state and clears its dismiss listener, so later dismissals of that loading
     * helper no longer reach this instance.
     */
    override fun onDialogDismiss() {
        when (kind) {
            13 -> {
                LoadingHelperFactory.refreshPreviewBitmap(target as WatermarkPersonalizedEditSection)
            }
            else -> {
                val thiz = target as EditorGroupPhotoState
                thiz.loadingHelper.setOnDialogDismissListener(null)
            }
        }
    }

    /**
     * When the auto mosaic tooltip goes away, its anchor view is hidden and the highlight texture
     * is cleared.
     */
    override fun onDismiss() {
        val thiz = target as MosaicSection
        val tooltipsAnchorView = thiz.tooltipsAnchorView
        tooltipsAnchorView.setVisibility(View.GONE)
        thiz.clearHighlightTexture()
    }

    /**
     * Logs the finish, then runs onEffectEnd if one is set; with none set it only logs.
     */
    override fun onEnhanceFinished() {
        val thiz = target as ImageQualityEnhanceEffectView
        GLog.d("ImageQualityEnhanceEffectView", "[init] onImageQualityEnhanceEffectFinish")
        thiz.onEffectEnd?.invoke()
    }

    /**
     * Face results fan out by kind. Kinds 18, 19 and 21 go to sheets; every other kind goes to the
     * preview pre-check section.
     */
    override fun onFaceDetected(hasFace: Boolean) {
        when (kind) {
            18 -> {
                val thiz = target as AiFilterSheet
                GLog.d("AiFilterSheet", "detectFace: hasFace = $hasFace")
                // A found face adds the fixed style id to the selection; no face removes nothing
                // already selected.
                if (hasFace) thiz.selectedStyleIds.add(85)
            }
            19 -> {
                val thiz = target as AiIDPhotoBeautySheet
                // An inactive sheet ignores the result. An active one forwards it, then starts the
                // beauty job on the image pack's bitmap; if there is no bitmap, it logs whether
                // the pack itself was null.
                if (thiz.isActive()) {
                    thiz.mEditorBase.onFaceDetected(hasFace)
                    val bitmap = thiz.getImagePack()?.bitmap
                    if (bitmap != null) {
                        thiz.doBeautyApplyJob(bitmap)
                    } else {
                        GLog.w(
                            "AiIDPhotoBeautySheet",
                            LogStrings.appendFlag(
                                LogBuilders.newLogBuilder("[onCreate] imagePack is null: "),
                                thiz.getImagePack() == null,
                                ", bitmap: null"
                            )
                        )
                    }
                }
            }
            // Unlike kind 19, an active beauty sheet only forwards the result and starts no job.
            21 -> {
                val thiz = target as BeautySheet
                if (thiz.isActive()) thiz.mEditorBase.onFaceDetected(hasFace)
            }
            else -> {
                // Both pre-checks get the same flag. The result is stored per top state tag,
                // replacing an earlier value for that tag; with no top state nothing is stored,
                // but the optional callback still runs.
                val thiz = target as PreviewPreCheckSection
                thiz.aiRepairPreCheck.isHasFace = hasFace
                thiz.beautyPreCheck.isHasFace = hasFace
                val topState = thiz.adapter.topState
                if (topState != null) {
                    thiz.hasFaceMap.put(topState.tag, hasFace)
                }
                thiz.onFaceDetected?.invoke(hasFace)
            }
        }
    }

    /**
     * The inflated view must be a CapsuleView. It becomes the capsule view and gets its cancel
     * button flag and click listener before any layout work.
     */
    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        val thiz = target as CapsuleViewControllerImpl
        val mCapsuleView = view as CapsuleView
        thiz.capsuleView = mCapsuleView
        mCapsuleView.setIsContainCapsuleBtn(thiz.withCancelBtn)
        thiz.capsuleView?.setOnCapsuleClickListener(thiz.capsuleViewListener)
        val resources = thiz.sectionBus.hostInstance.context?.resources
        // Without resources from the host context the view is left unsized and is not added, and
        // initialized stays false. Only the full path sets it true.
        if (resources != null) {
            mCapsuleView.layoutParams = RelativeLayout.LayoutParams(
                thiz.getCapsuleMaxWidth(),
                resources.getDimensionPixelSize(R.dimen.picture3d_editor_image_quality_enhance_progress_bar_height)
            )
            mCapsuleView.initView()
            thiz.addOrRemoveExecutor.doAddCapsuleView(mCapsuleView)
            // Removing the force-hide runnable before posting it again keeps at most one pending,
            // so it runs 100 ms after the latest inflate.
            thiz.sectionBus.rootView.removeCallbacks(thiz.forceHideRunnable)
            thiz.sectionBus.rootView.postDelayed(thiz.forceHideRunnable, 100L)
            thiz.initialized = true
        }
    }

    /**
     * Passes the item to the sticker management and always reports it as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val thiz = target as StickerManagement
        thiz.handleMenuItemClick(item)
        return true
    }

    override fun onParameterChange(entries: Map<Int, AdjustEntry>?, currentEntry: AdjustEntry?) {
        val thiz = target as AdjustmentSheet
        // Nothing happens without a processor or a current entry. Given entries are merged into
        // adjustEntries, replacing any with the same key, before the current entry is applied.
        if (thiz.mProcessor == null || currentEntry == null) return
        thiz.currentEntry = currentEntry
        entries?.let { thiz.adjustEntries.putAll(it) }
        thiz.applyAdjustment(thiz.currentEntry!!)
    }

    /**
     * Sends the new surface size to the preview view model as a Size, width first.
     */
    override fun onSurfaceChanged(surfaceWidth: Int, surfaceHeight: Int) {
        val thiz = target as PreviewSection
        thiz.vBus.notifyOnce<Unit>("PreviewVM/ReplySurfaceSize", Size(surfaceWidth, surfaceHeight))
    }

    /**
     * Saves to a sticker only when the sticker view exists and one of its tags equals
     * "EditorStickerUIController"; otherwise this callback does nothing.
     */
    override fun startSavePicture() {
        val thiz = target as EditorStickerState
        if (thiz.mUIController.stickerView != null) {
            val allTags: List<String>? = thiz.mUIController.stickerView?.getAllTags()
            if (allTags != null && allTags.contains("EditorStickerUIController")) {
                thiz.mUIController.doSaveToStickerAction("", 0, thiz.mSheet.dropBitmap)
            }
        }
    }

    /**
     * As a thread pool cancel listener, a cancel interrupts the target output stream.
     */
    override fun onCancel() {
        val thiz = target as InterruptableOutputStream
        thiz.interrupt()
    }

    override fun onStateChange(state: EditorBaseState) {
        // The owning page takes no action on editor state changes.
    }

    /**
     * Scales bytes read to the template's range. For example, 50 of 200 bytes gives a quarter of
     * MAX_PROGRESS, and toInt then drops the fraction. done is not read.
     */
    override fun progress(bytesRead: Long, contentLength: Long, done: Boolean) {
        val thiz = target as MateriaDownloadLoadingTemplate
        // As the template's own download listener: an unknown (0 or less) contentLength reports 0%.
        val percent = if (contentLength > 0L) (bytesRead * MateriaDownloadLoadingTemplate.MAX_PROGRESS) / contentLength else 0f
        thiz.notifyProcess(percent.toInt())
    }
}
