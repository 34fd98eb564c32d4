/*
 * Navigation state for the GIF synthesis preview: it creates the preview UI controller and sheet,
 * starts loading frame bitmaps when created, and routes the bottom icons to sub states for adding
 * photos, ratio, speed and play order. Most of its work goes through the page's
 * gifSynthesisManager, whose gifSynthesisData.jumpType picks the play interval, how the add photo
 * step is entered and what follows a save. Cancel and back both exit, done hands saving to the UI
 * controller, and exitAndStartPhotoPage reports a saved uri to the page, may open the gallery
 * viewer, then exits.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.viewModelScope

import com.oplus.aiunit.vision.ShowCshotWarningToastLambda
import com.oplus.aiunit.vision.SwitchToAddPhotoStateAction
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.addphoto.GifPhotoAddEditorState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.playorder.GifSynthesisPlayOrderState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ratio.GifSynthesisRatioState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.speed.GifSynthesisSpeedState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

import kotlinx.coroutines.CompletableDeferred

/**
 * Gif synthesis preview state
 *
 * @param pictureContext [PictureContext]
 * @param rootView [ViewGroup]
 * @param photoEditorView [PhotoEditorView]
 */
class GifSynthesisPreviewState(
    pictureContext: PictureContext?,
    rootView: ViewGroup?,
    photoEditorView: PhotoEditorView?
) : EditorNavigateState(
    TYPE_GIF_SYNTHESIS,
    pictureContext,
    rootView,
    photoEditorView
) {

    /**
     * When this is null, the manager blocks in create, the photo branch of switchState and the
     * body of exitAndStartPhotoPage, including its exit, are all skipped.
     */
    val editorPhotoPage: EditablePhotoPage?
        get() = mEditablePage

    override fun createNavigateUIController(): EditorNavigateUIController =
        GifSynthesisPreviewUIController(
            mPictureContext,
            mRootView,
            this
        ).also {
            // The state itself takes icon clicks, which reach onEditorStateIconClick.
            it.setOnStateIconClickListener(this)
        }

    override fun createSheet(): Sheet = GifSynthesisPreviewSheet()

    override fun create() {
        super.create()
        editorPhotoPage?.gifSynthesisManager?.also { manager ->
            manager.previewViewModel.previewPlayIntervalInSecond = if (manager.gifSynthesisData.jumpType == 2) 0.2f else 0.5f
            val deferred = CompletableDeferred<Any>()
            // Frames load in APPLY mode from the shared gifSynthesisData, and thumbnails for the
            // add photo step are preloaded at the same time.
            manager.previewViewModel.loadBitmapData(OperateMode.APPLY, manager.gifSynthesisData, deferred)
            manager.gifSynthesisAddPhotoViewModel.preloadThumbnailBitmapData(manager.gifSynthesisData)
        }
    }

    override fun onEditorStateIconClick(view: View?, iconKey: Int) {
        // Marks the edit page as loaded before the base class handles the click.
        editorPhotoPage?.editorStateManager?.setEditPhotoPageLoaded(true)
        super.onEditorStateIconClick(view, iconKey)
    }

    override fun clickCancel(view: View?) {
        (uiController as? GifSynthesisPreviewUIController)?.onCancelClicked()
        exit()
    }

    override fun clickDone() {
        // Looks up the save text action in the bottom bar; if the bar or that id is missing the
        // controller gets null.
        val view = uiController?.bottomActionBar?.findViewById<View>(
            R.id.editor_id_text_action_save
        )
        (uiController as? GifSynthesisPreviewUIController)?.onSaveClicked(view)
    }

    override fun onBackPressed(): Boolean {
        // Back always exits and returns true, so the press is reported as handled.
        GLog.d(TAG, 3, "onBackPressed")
        exit()
        return true
    }

    override fun switchState(stateId: Int, editorAction: Int) {
        if (stateId == R.id.picture_gif_synthesis_id_clip) {
            // The clip id only logs; no state change happens.
            GLog.d(TAG, 3) { "[switchState] need enter clip state!" }
        } else if (stateId == R.id.picture_gif_synthesis_id_photo) {
            val manager = editorPhotoPage?.gifSynthesisManager
            if (manager != null) {
                GLog.d(TAG, 3, "enterPhotoAddEditorState jumpType = ${manager.gifSynthesisData.jumpType}")
                // For jumpType 0 the continuous shot named by cShotId is checked against the GIF
                // rules in the preview view model's scope, and the onSuccess or onFail handler
                // decides what follows.
                if (manager.gifSynthesisData.jumpType == 0) {
                    GifSynthesisSpecificationChecker.checkCShotItemMatchGifRule(
                        scope = manager.previewViewModel.viewModelScope,
                        cShotId = manager.cShotId,
                        onFail = ShowCshotWarningToastLambda,
                        onSuccess = SwitchToAddPhotoStateAction(manager, this)
                    )
                } else {
                    // Other jump types switch at once, pausing preview playback first with
                    // waitCleared set before the add photo state opens.
                    manager.previewViewModel.updatePreviewPlayState(isPlay = false, waitCleared = true)
                    changeState(
                        GifPhotoAddEditorState(
                            manager.pictureContext,
                            mRootView,
                            mPhotoEditorView
                        )
                    )
                }
            }
        } else if (stateId == R.id.picture_gif_synthesis_id_ratio) {
            // Ratio, speed and play order each open their state with the same context, root view
            // and editor view; an id matching no branch does nothing.
            changeState(
                GifSynthesisRatioState(
                    mPictureContext,
                    mRootView,
                    mPhotoEditorView
                )
            )
        } else if (stateId == R.id.picture_gif_synthesis_id_speed) {
            changeState(
                GifSynthesisSpeedState(
                    mPictureContext,
                    mRootView,
                    mPhotoEditorView
                )
            )
        } else if (stateId == R.id.picture_gif_synthesis_id_play_order) {
            changeState(
                GifSynthesisPlayOrderState(
                    mPictureContext,
                    mRootView,
                    mPhotoEditorView
                )
            )
        }
    }

    override fun isScrollable(): Boolean = false

    override fun isTouchable(): Boolean = true

    internal fun exitAndStartPhotoPage(uri: Uri, thumbnailBitmap: Bitmap?) {
        val intent = Intent()
        // The image type lets DataManager resolve a path for the uri; path and defaultSetPath are
        // both null when none is found.
        intent.setDataAndType(uri, "image/*")
        val path = DataManager.findPathByUri(uri, intent.type)
        val defaultSetPath = if (path != null) DataManager.getDefaultSetOf(path) else null
        editorPhotoPage
            ?.gifSynthesisManager
            ?.also { manager ->
                val editablePage = mEditablePage ?: return@also
                editablePage.saveFileComplete(uri, path, defaultSetPath, thumbnailBitmap)
                // jumpType 1 opens the viewer; 2 opens it without animation only when the origin
                // set is a camera album, the card case album or the picked day album; any other
                // value opens nothing, and exit runs after each case.
                when (manager.gifSynthesisData.jumpType) {
                    1 -> {
                        startViewGallery(uri, false)
                    }

                    2 -> {
                        val originSetPath = manager.gifSynthesisData.originSetPath
                        val isCaptureDirPath = (SourceConstants.Local.PATH_ALBUM_CAMERA_ANY.toString() == originSetPath) ||
                            (SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA.toString() == originSetPath) ||
                            (SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA.toString() == originSetPath)
                        val isCardCaseDirPath = (SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY.toString() == originSetPath)
                        val isClassifySamePersonDirPath = (SourceConstants.Picked.PATH_ALBUM_DAY_ANY.toString() == originSetPath)
                        if (isCaptureDirPath || isCardCaseDirPath || isClassifySamePersonDirPath) {
                            startViewGallery(uri, true)
                        }
                    }
                }
                exit()
            }
    }

    private fun startViewGallery(uri: Uri, isRemoveAnimation: Boolean) {
        val extras = Bundle()
        extras.putBoolean("not_display_cshot_btn", true)
        extras.putBoolean("isActivityTransparent", true)
        // The no-animation flag is added only when asked for; the other two extras are always
        // sent.
        if (isRemoveAnimation) {
            extras.putBoolean("is_remove_animation", true)
        }
        Starter.ActivityStarter(
            mPictureContext.getActivity(),
            extras,
            PostCard("router://main/view_gallery_activity")
        ) { intent ->
            intent.apply {
                // The viewer is opened through the router path with a VIEW action on the saved
                // uri.
                action = Intent.ACTION_VIEW
                data = uri
            }
        }.start()
    }

    companion object {
        const val TYPE_GIF_SYNTHESIS = "GifSynthesis"
        private const val TAG = "GifSynthesisPreviewState"
    }
}
