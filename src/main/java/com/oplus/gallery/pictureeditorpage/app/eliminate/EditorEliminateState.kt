/*
 * Drives the AI eliminate editing state: it builds an EditorEliminateUIController and an
 * EliminateSheet, then forwards UI-controller and engine callbacks to the sheet through
 * getEliminateSheet. create starts permission observation only when the AI eliminate feature flag
 * is on. A refusal reported by the observer leaves through the base cancel path, skipping the
 * unsaved-changes dialog, and destroy stops observing. Cancel and done both record an exit event,
 * and the bottom action bar is disabled while a job runs. When the feature is supported, the
 * display rect is shrunk by dimension-resource margins.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.RefreshRateUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyListener
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * AI消除
 */
internal class EditorEliminateState(context: PictureContext?, group: ViewGroup?, photoEditorView: PhotoEditorView?) :
    EditorBaseState(TYPE_ELIMINATE, context, group, photoEditorView) {

    companion object {
        const val TYPE_ELIMINATE = "EliminatePen"
    }

    /**
     * Read once at construction; it gates the permission observer, the settings updates in create
     * and the custom display rect.
     */
    private val aiEliminateSupported = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_eliminate", false)

    /**
     * Lazy, so the observer is only built on first access; with the feature off it stays null and
     * every ?. call on it in create and destroy does nothing.
     */
    private val permissionObserver: EliminatePermissionObserver? by lazy {
        if (aiEliminateSupported) {
            EliminatePermissionObserver(mContext, group)
        } else {
            null
        }
    }

    override fun createUIController(): EditorBaseUIController {
        return EditorEliminateUIController(mPictureContext, mRootView, this)
    }

    override fun createSheet(): Sheet {
        return EliminateSheet()
    }

    override fun create() {
        super.create()
        // The refusal callback calls super.clickCancel directly, so leaving on a refused
        // permission bypasses both the unsaved-changes dialog and the exit tracking done in
        // onCancelDialogClick.
        permissionObserver?.startObserve {
            super.clickCancel(null)
        }
        // The 60 refresh-rate request is made only when the sheet reports a height load.
        if (getEliminateSheet()?.isHeightLoad() == true) {
            RefreshRateUtils.setDeviceRefreshRate(mPictureContext.getActivity(), 60F)
        }
        // Marks AI eliminate as used when the state opens with the feature on; once the stored
        // flag reads true, this block is skipped.
        if (!ConfigAbilityWrapper.getBoolean("ai_eliminate_has_used", false) && aiEliminateSupported) {
            (mContext.applicationContext as? GalleryApplication)?.let { application ->
                application.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setIsAIEliminateUsed(true)
                }
            }
        }
        // Resets the offline flag once it has been shown, again only with the feature supported.
        if (aiEliminateSupported && ConfigAbilityWrapper.getBoolean("eliminate_ai_has_shown_offline", false)) {
            (mContext.applicationContext as? GalleryApplication)?.let { application ->
                application.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.setIsAIEliminateOffline(false)
                }
            }
        }
    }

    override fun clickCancel(view: View?) {
        // Only a modified sheet asks for confirmation; the dialog's confirm path and the
        // unmodified path both end in onCancelDialogClick.
        if (mSheet?.hasModified() == true) {
            showCancelDialog(mContext, view) { _, _ ->
                onCancelDialogClick(view)
            }
        } else {
            onCancelDialogClick(view)
        }
    }

    /**
     * Shared end of every user cancel: base cancel first, then the exit is tracked with false as
     * its first argument.
     */
    internal fun onCancelDialogClick(view: View?) {
        super.clickCancel(view)
        EliminateTrackHelper.trackEliminateExitEvent(false, 0)
    }

    override fun clickDone() {
        // The base done and the exit tracking run before any check, so the stroke-size tracking
        // below is added only for a modified sheet whose controller is an
        // EditorEliminateUIController.
        super.clickDone()
        EliminateTrackHelper.trackEliminateExitEvent(true, 0)
        val uiController = getUIController() ?: return
        if (!mSheet!!.hasModified() || uiController !is EditorEliminateUIController) {
            return
        }
        PictureEditTrackHelper.addEditPreviewClickAction(
            "remove_thickness",
            uiController.getCurrStrokeSize().toString()
        )
        PictureEditTrackHelper.pushSheetEventId("11".toInt())
    }

    override fun destroy() {
        super.destroy()
        permissionObserver?.endObserve()
        // Called on every destroy, whether or not create requested 60.
        RefreshRateUtils.setDeviceRefreshRate(mPictureContext.getActivity(), 0f)
    }

    override fun needOpeningAnimation(): Boolean {
        return true
    }

    override fun onJobStart() {
        super.onJobStart()
        // The bar stays disabled for the length of a job; onJobEnd re-enables it whether or not
        // the job succeeded.
        setBottomActionBarClickable(false)
    }

    override fun onJobEnd(success: Boolean) {
        super.onJobEnd(success)
        setBottomActionBarClickable(true)
    }

    /**
     * Works on a copy of defaultRect, so the caller's rect is untouched. Example: with a 20px
     * horizontal margin, a rect spanning 0..1080 becomes 20..1060; landscape then trims only the
     * bottom, portrait trims top and bottom.
     */
    override fun onDisplayRectUpdated(defaultRect: RectF): RectF? {
        return if (aiEliminateSupported) {
            RectF(defaultRect).apply {
                val horizontalMargin = mPictureContext.getAndroidContext().resources.getDimensionPixelSize(
                    R.dimen.picture3d_eliminate_photo_default_horizontal_margin
                ).toFloat()
                left += horizontalMargin
                right -= horizontalMargin
                if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
                    bottom -= mContext.resources.getDimensionPixelOffset(
                        R.dimen.picture3d_eliminate_preview_margin_bottom_landscape
                    )
                } else {
                    bottom -= mContext.resources.getDimensionPixelSize(
                        R.dimen.picture3d_eliminate_preview_margin_bottom
                    )
                    top += mContext.resources.getDimensionPixelSize(
                        R.dimen.picture3d_eliminate_preview_margin_top
                    )
                }
            }
        } else {
            super.onDisplayRectUpdated(defaultRect)
        }
    }

    override fun isScrollable(): Boolean {
        return true
    }

    override fun isTouchable(): Boolean {
        return true
    }

    /**
     * Returns null when mSheet is null or not an EliminateSheet, which turns each forwarder below
     * into a no-op and each Boolean query into false.
     */
    private fun getEliminateSheet(): EliminateSheet? {
        return mSheet as? EliminateSheet
    }

    fun isPasserbyDetectSuccess(): Boolean {
        return getEliminateSheet()?.isPasserbyDetectSuccess() == true
    }

    fun setEliminateStateListener(eliminateStateListener: EliminateListener?) {
        getEliminateSheet()?.eliminateListener = eliminateStateListener
    }

    fun isPasserByDetectNode(): Boolean {
        return getEliminateSheet()?.isPasserByDetectNode() == true
    }

    /**
     * Unlike the forwarders above, this goes to the UI controller rather than the sheet.
     */
    fun onPostTexturePrepared(width: Int, height: Int) {
        (mUIController as EditorEliminateUIController).onPostTexturePrepared(width, height)
    }

    fun updateOperationUI() {
        getEliminateSheet()?.updateOperationUI()
    }

    fun onPathEnd(path: EliminatePath) {
        getEliminateSheet()?.onPathEnd(path)
    }

    fun onCompleteAnimationEnd() {
        getEliminateSheet()?.onCompleteAnimationEnd()
    }

    fun updatePreCompleteImage() {
        getEliminateSheet()?.updatePreCompleteImage()
    }

    fun changeEliminateType(eliminateType: EliminateType) {
        val sheet = getEliminateSheet()
        if (sheet != null) {
            sheet.currentEliminateType = eliminateType
        }
    }

    fun cancelEliminate() {
        getEliminateSheet()?.cancelEliminate()
    }

    fun hasModify(): Boolean {
        return getEliminateSheet()?.hasModified() == true
    }

    fun eliminateAllPasserby() {
        getEliminateSheet()?.eliminateAllPasserby()
    }

    fun getCurrentExistPasserbyLayerIds(): List<Int> {
        // Falls back to an empty list when there is no eliminate sheet.
        return getEliminateSheet()?.currentExistPasserbyLayerIds ?: listOf()
    }

    fun setPasserbyListener(passerbyListener: PasserbyListener?) {
        getEliminateSheet()?.passerbyListener = passerbyListener
    }

    fun hasPasserby(): Boolean {
        return getEliminateSheet()?.hasPasserby() == true
    }

    fun startPasserbyDetect() {
        // Does nothing if the sheet has no passerby detector.
        getEliminateSheet()?.passerbyDetector?.startDetect()
    }

    /**
     * Only devices with a virtual key get the base back handling; otherwise the back gesture is
     * consumed here by returning true, so the state stays open.
     */
    override fun onBackPressed(): Boolean {
        if (mPictureContext.getActivity().hasVirtualKey()) {
            return super.onBackPressed()
        }
        GLog.d("EditorEliminateState", "[onBackPressed] gesture interception")
        return true
    }
}
