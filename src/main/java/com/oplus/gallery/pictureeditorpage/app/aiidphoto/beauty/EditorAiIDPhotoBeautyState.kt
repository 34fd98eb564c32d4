/*
 * Runs the beauty sub-page of AI ID photo editing. It creates an AiIDPhotoBeautySheet and an
 * EditorAiIDPhotoBeautyUIController, and registers itself as the controller's icon-click listener.
 * Cancel, save and compare taps are recorded with PictureEditTrackHelper before being passed to
 * the base state. Cancel is ignored while the controller is busy. Face detection results are
 * forwarded to the controller. The bottom action bar is disabled from job start to job end.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

internal class EditorAiIDPhotoBeautyState(pictureContext: PictureContext?, container: ViewGroup?, rootView: PhotoEditorView?)
    : EditorAiIDPhotoBaseState("Beauty", pictureContext, container, rootView), OnEditorStateIconClickListener {

    /**
     * Set only in createUIController. While it is null, onFaceDetected just logs, and clickCancel
     * treats it as not busy.
     */
    private var mUIController: EditorAiIDPhotoBeautyUIController? = null

    /**
     * create() casts mSheet to this type, so the two must stay in step.
     */
    override fun createSheet(): Sheet = AiIDPhotoBeautySheet()

    override fun createUIController(): EditorBaseUIController? {
        mUIController = EditorAiIDPhotoBeautyUIController(mPictureContext, mRootView, this)
        // Icon clicks arrive here, but onEditorStateIconClick ignores them.
        mUIController!!.setOnStateIconClickListener(this@EditorAiIDPhotoBeautyState)
        return mUIController
    }

    override fun isScrollable() = true

    override fun isTouchable() = true

    override fun onEditorStateIconClick(view: View?, index: Int) {}

    override fun create() {
        super.create()
        // This assumes super.create() has set mSheet from createSheet(). The returned preprocessor
        // is not used.
        val beautySheet = mSheet as AiIDPhotoBeautySheet
        beautySheet.getBFPreProcessor()
    }

    override fun clickCancel(view: View?) {
        GLog.d(TAG, "clickCancel, name = Beauty, this = ${this@EditorAiIDPhotoBeautyState}")
        // A busy controller drops the cancel, with no tracking event and no call to super.
        if (mUIController?.isBusying == true) {
            GLog.w(TAG, "[clickCancel] aiIDUIController is busying now, do not response click cancel!")
            return
        }
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("beauty", "cancel")
        super.clickCancel(view)
    }

    override fun clickDone() {
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("beauty", "save")
        super.clickDone()
    }

    override fun onCompareTouchDown() {
        PictureEditTrackHelper.trackAiIDPhotoSubpageBtnClick("beauty", "compare")
        super.onCompareTouchDown()
    }

    override fun onFaceDetected(faceDetected: Boolean) {
        super.onFaceDetected(faceDetected)
        if (mUIController != null) {
            mUIController?.onFaceDetected(faceDetected)
        } else {
            GLog.w(TAG, "[onFaceDetected] aiIDUIController is null, do not detect face!")
        }
    }

    override fun onJobEnd(refresh: Boolean) {
        super.onJobEnd(refresh)
        // Re-enables the bar that onJobStart disabled, after the base handling.
        setBottomActionBarClickable(true)
    }

    override fun onJobStart() {
        super.onJobStart()
        // Keeps the bottom bar's buttons from being tapped while a beauty job runs.
        setBottomActionBarClickable(false)
    }

    companion object {
        private const val TAG = "EditorAiIDPhotoBeautyState"
    }
}
