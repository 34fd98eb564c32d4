/*
 * Runs the privacy-watermark editing step inside the picture editor and hands the actual rendering
 * and saving to a PrivacyWatermarkSheet. create() registers a PhotoEditorView status listener that
 * forwards each status change to the sheet through onUIConfigChanged(), and
 * removeStateChangeListener() detaches that same listener instance. Confirming goes through
 * clickDone(), which either saves at once or, for olive photos, asks whether to overwrite or save
 * as new. Save results arrive through callbacks that are posted to the root view before they touch
 * the editable page. Menu actions for style and custom text are passed straight to the sheet.
 */
package com.oplus.gallery.pictureeditorpage.app.privacywatermark

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkParams
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.app.watermark.track.WatermarkTrackHelper
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class EditorPrivacyWatermarkState(
    pictureContext: PictureContext,
    rootView: ViewGroup,
    val photoEditorView: PhotoEditorView
) : EditorNavigateState(
    TYPE_PRIVACY_WATERMARK,
    pictureContext,
    rootView,
    photoEditorView
) {
    /**
     * Kept as a field so that removeStateChangeListener() can remove the exact instance that
     * create() added; it stays null until create() runs.
     */
    private var statusListener: PhotoEditorView.OnStatusListener? = null

    override fun isScrollable() = true

    override fun isTouchable() = true

    override fun isNeedExitAnim() = true

    /**
     * In landscape the bottom edge is pulled up by the bottom bar height so the image is not drawn
     * under the bar, e.g. a bottom of 2000 with a 150 px bar becomes 1850. The rect is changed in
     * place and returned, and super is consulted only when the rect is null.
     */
    override fun onDisplayRectUpdated(displayRect: RectF?): RectF {
        if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
            displayRect?.bottom = displayRect!!.bottom - mContext.resources.getDimensionPixelOffset(
                com.oplus.gallery.photoeditor.R.dimen.picture3d_editor_privacy_watermark_bottom_container_bar_height_landscape
            )
        }
        return displayRect ?: super.onDisplayRectUpdated(displayRect)
    }

    override fun switchState(oldStateId: Int, newStateId: Int) {
        // no need to do anything.
    }

    fun getPrivacyWatermarkSheet() = mSheet as? PrivacyWatermarkSheet

    /**
     * A normal photo is saved as a new file at once. An olive photo first shows a dialog: the
     * neutral button overwrites the original (recycle flag true), the positive button saves as
     * new, and the negative button only dismisses. Nothing is shown when mPictureContext is null.
     */
    override fun clickDone() {
        val mediaItem = mEditablePage.editorPhotoDataAdapter?.textureDrum?.imagePack?.mediaItem
        if (mediaItem?.isOlivePhoto != true) {
            saveFile(false)
        } else { // livePhoto
            if (mPictureContext != null) {
                val alertDialog: AlertDialog =
                    COUIAlertDialogBuilder(
                        mContext,
                        com.support.appcompat.R.style.COUIAlertDialog_List_Bottom
                    )
                        .setTitle(
                            com.oplus.gallery.photoeditor.R.string.picture3d_editor_save_olive_dialog_title_backup
                        )
                        .setMessage(
                            com.oplus.gallery.photoeditor.R.string.picture3d_editor_save_olive_dialog_message_backup
                        )
                        .setNeutralButton(
                            com.oplus.gallery.photoeditor.R.string.picture3d_editor_save_dialog_overwrite_original
                        ) { _, _ -> saveFile(true) }
                        .setPositiveButton(
                            com.oplus.gallery.photoeditor.R.string.picture3d_editor_save_dialog_as_new
                        ) { _, _ -> saveFile(false) }
                        .setNegativeButton(
                            com.oplus.gallery.basebiz.R.string.common_cancel
                        ) { dialog, _ -> dialog.dismiss() }
                        .create()
                // The dialog buttons exist only once the dialog has been shown, so the colour copy
                // below must come after show().
                alertDialog.show()
                // Gives the overwrite button the same text colour as the save-as-new button.
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setTextColor(
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).textColors
                    )
            }
        }
        // 事件追踪
        trackWatermarkData(0)
    }


    override fun createNavigateUIController(): EditorNavigateUIController {
        return EditorPrivacyWatermarkUIController(mPictureContext, mRootView, this)
    }

    override fun createSheet(): Sheet = PrivacyWatermarkSheet()

    override fun create() {
        super.create()
        statusListener = PhotoEditorView.OnStatusListener { onUIConfigChanged() }
        photoEditorView.addOnStatusListener(statusListener)
    }

    fun removeStateChangeListener() {
        photoEditorView.removeOnStatusListener(statusListener)
    }


    /**
     * The recycle flag is set only when the sheet is a PrivacyWatermarkSheet, and it must be set
     * before onSave so that the save can read it. If there is no sheet, nothing is saved.
     */
    fun saveFile(recycleOriginPicture: Boolean) {
        mSheet?.let { sheet ->
            (sheet as? PrivacyWatermarkSheet)?.setRecycleOriginPicture(
                recycleOriginPicture
            )
            sheet.onSave(object : EditorBaseState.OnSavedListener {
                override fun onPrepared() {
                    // do nothing
                }

                override fun onSaveFileTip(tipId: Int) {
                    // A tip id of 0 means there is nothing to report. Any other id is shown
                    // through saveFileFail.
                    if (tipId == 0) {
                        return
                    }
                    // Posting to the root view moves the page call onto the view's message queue,
                    // because the save callback may come from another thread.
                    mRootView.post(object : Runnable {
                        override fun run() {
                            GLog.d(TAG) {
                                "[onSaveFileTip], tip = $tipId, this = $this"
                            }
                            mEditablePage?.saveFileFail(tipId)
                        }
                    })
                }

                override fun onSaved(success: Boolean) {
                    // do nothing
                }

                override fun onSaveFileComplete(
                    resultUri: Uri,
                    itemPath: Path,
                    albumPath: Path,
                    bitmap: Bitmap
                ) {

                    mRootView.post(object : Runnable {
                        override fun run() {
                            GLog.d(TAG) {
                                "[onSaveFileComplete], run(). name = $editorTypeName, this = $this"
                            }
                            val page = mEditablePage
                            // The page can be gone by the time the posted runnable runs; in that
                            // case the result is only logged.
                            if (page == null) {
                                GLog.w(TAG) {
                                    "[onSaveFileComplete], editorPhotoPage is null return!"
                                }
                                return
                            }
                            page.saveFileComplete(resultUri, itemPath, albumPath, bitmap)
                            // Only an explicit false closes the editor through exit(). Any other
                            // value opens the photo page instead.
                            if (page.isFromExternal == false) {
                                exit()
                            } else {
                                page.startPhotoPage(1)
                            }
                        }
                    })
                }

            })
        }
    }

    /**
     * 菜单栏选中水印样式
     */
    fun changePrivacyWatermarkStyle(index: Int) {
        getPrivacyWatermarkSheet()?.changePrivacyWatermarkStyle(index)
    }

    /**
     * 用户输入自定义水印
     */
    fun changePrivacyWatermarkCustomInfo(watermarkStr: String?) {
        getPrivacyWatermarkSheet()?.changePrivacyWatermarkCustomInfo(watermarkStr)
    }

    /**
     *恢复上一次的模板和样式
     */
    fun restorePreviousOptions(params: PrivacyWatermarkParams?) {
        (getUIController() as? EditorPrivacyWatermarkUIController)?.restorePreviousOptions(params)
    }


    /**
     * Keeps the base cancel statistics and adds a watermark event with type 1.
     */
    override fun dialogCancelClickStatistics() {
        super.dialogCancelClickStatistics()
        trackWatermarkData(1)
    }

    /**
     * Events are recorded only when the current image pack is a WatermarkImagePack; any other
     * pack, or a missing page, records nothing.
     */
    private fun trackWatermarkData(type: Int) {
        val imagePack = mEditablePage?.editorPhotoDataAdapter?.textureDrum?.imagePack
        if (imagePack is WatermarkImagePack) {
            WatermarkTrackHelper.trackPrivacyWatermarkData(imagePack, type)
        }
    }




    /**
     * Called by the status listener registered in create(). It does nothing when the sheet is not
     * a PrivacyWatermarkSheet.
     */
    fun onUIConfigChanged() {
        // 横竖屏切换
        getPrivacyWatermarkSheet()?.onUIConfigChanged()
    }

    companion object {
        /**
         * Passed to the base state as this editor's type name.
         */
        const val TYPE_PRIVACY_WATERMARK = "PrivacyWatermark"
        private const val TAG = "EditorPrivacyWatermarkState"
    }

}
