/*
 * Drives the super-text adjust editing state. initialize builds a SuperTextAdjustSheet holding a
 * copy of the page's SuperTextImagePack and its original bitmap before the base initialization,
 * then hands the same pack to uiController. clickDone locks both bars, removes the correction
 * view, intercepts rendering and asks the sheet to save. SaveResultCallback shows the adjusting
 * dialog, then hides it and either passes the result to FiveSlotActionRunnable or unlocks the bars
 * on a tip. A render listener added in create puts the correction view back when an animation
 * ends, and cancel fades the current bitmap out before the base cancel.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.adjust

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.oplus.aiunit.vision.FiveSlotActionRunnable
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 超级文本调整page下的状态类
 * 主要提供点击底部菜单栏的某个子菜单时，与ui交互时的响应逻辑
 * 包括点击底部菜单的取消和提交动画效果
 */
internal class EditorSuperTextAdjustState(
    pictureContext: PictureContext,
    rootView: ViewGroup?,
    photoEditorView: PhotoEditorView
) : EditorBaseState(TYPE_SUPER_TEXT_ADJUST, pictureContext, rootView, photoEditorView) {

    companion object {
        private const val TAG = "EditorSuperTextAdjustState"
        const val TYPE_SUPER_TEXT_ADJUST = "SuperTextAdjust"

        /**
         * Id passed to showDialog and hideDialog for the dialog shown while a save runs, so both
         * calls must use this same value.
         */
        const val DIALOG_TYPE_ADJUSTING = 0x2
    }

    internal var sheet: SuperTextAdjustSheet? = null
    internal var uiController: EditorSuperTextAdjustUIController? = null

    /**
     * True until the first resume, so updateDisplayRect receives true only on that call.
     */
    private var firstResume = true

    /**
     * Added in create and removed by its own onAnimationEnd, so only the first animation end
     * re-adds the correction view; the add is posted to the UI dispatcher while the removal runs
     * on the calling thread.
     */
    private var renderListener: PhotoEditorView.OnAnimationRenderListener = object : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationStart(type: Int) {}

        override fun onAnimationUpdate(type: Int) {}

        override fun onAnimationEnd(type: Int) {
            AppScope.launch(Dispatchers.UI) {
                uiController?.addCorrectView()
            }
            editorView.removeAnimationRenderListener(renderListener)
        }
    }

    /**
     * 特殊文字导出取消提示，记录操作行为日志
     */
    override fun cancelStatistics() {
        super.cancelStatistics()
        // The value "2" marks this tracked event as a cancel.
        val operTypeMap = mapOf(
            // 操作类型（0-复位，1-导出，2-取消）
            "oper_type" to "2"
        )
        PictureEditTrackHelper.trackSuperTextPageSubAction(operTypeMap)
    }

    override fun clickCancel(view: View?) {
        // Runs before super.clickCancel so the fade starts from the sheet's current bitmap while
        // this state is still active.
        animateExit()
        super.clickCancel(view)
    }

    /**
     * 点击提交时，优先对当前的bitmap进行保存，再更新bitmap。
     * 保存的bitmap，在saveFile的方法内获取
     */
    override fun clickDone() {
        if (uiController?.isBusying == true) {
            // 如果前一次保存还未处理好，则本次不再响应保存事件，避免重复保存
            GLog.w(TAG, "clickDone: uiController is busying now, do not response click done!")
            return
        }

        // Without a sheet there is nothing to save, so this returns before any bar is locked and
        // the UI stays usable.
        if (sheet == null) {
            GLog.w(TAG, "clickDone: sheet is null")
            return
        }

        // 关闭工具栏的响应
        setToolBarClickable(false)
        setBottomActionBarClickable(false)
        // 先隐藏矫正区域
        uiController?.removeCorrectView()
        // Stays true until resume sets it back to false.
        mPhotoEditorView.interceptRender = true
        sheet?.let { currSheet ->
            currSheet.post {
                currSheet.onSave(SaveResultCallback())
            }
        }
    }

    override fun create() {
        super.create()
        mPhotoEditorView.addAnimationRenderListener(renderListener)
    }

    override fun createSheet(): Sheet {
        // Returns the sheet built in initialize and creates a new one only when that field is
        // still null.
        return sheet ?: SuperTextAdjustSheet()
    }

    override fun createUIController(): EditorBaseUIController? {
        // The controller forwards each chosen entry to sheet.onEntryChanged and is kept in the
        // field that clickDone and the save callbacks read.
        val uiController = EditorSuperTextAdjustUIController(mPictureContext, mRootView, this)
        uiController.setOnEntryClickListener {
            sheet?.onEntryChanged(it)
        }
        this.uiController = uiController
        return uiController
    }

    override fun destroy() {
        super.destroy()
        mPhotoEditorView.removeAnimationRenderListener(renderListener)
    }

    /**
     * 在initialize方法内先进行sheet的初始化，再调用父类的初始化
     */
    override fun initialize(context: PictureContext?, view: PhotoEditorView?, page: EditablePhotoPage?) {
        sheet = SuperTextAdjustSheet()
        // Copies the pack's properties into a new SuperTextImagePack; if the page's pack is
        // missing or of another type, originImagePack and currEffectedOriginBmp both stay null.
        sheet?.originImagePack = (page?.editorPhotoDataAdapter?.textureDrum?.imagePack as? SuperTextImagePack)?.let {
            SuperTextImagePack(it.properties)
        }
        sheet?.currEffectedOriginBmp = sheet?.originImagePack?.originBitmap

        super.initialize(context, view, page)

        // Runs after super.initialize, so it only takes effect if uiController was set during that
        // call.
        uiController?.originImagePack = sheet?.originImagePack
    }

    override fun isScrollable(): Boolean {
        return false
    }

    override fun isTouchable(): Boolean {
        return false
    }

    override fun onDisplayRectUpdated(defaultRect: RectF): RectF {
        // Narrows the rect by the margin on each side, changing and returning the same RectF; with
        // a margin of 20, left 0 and right 1080 become 20 and 1060.
        val clipHorizontalMargin = Config.Render.clipHorizontalMargin
        defaultRect.run {
            left += clipHorizontalMargin
            right -= clipHorizontalMargin
        }
        return defaultRect
    }

    /**
     * 复位时，重置当前条目并记录操作行为
     */
    override fun restore() {
        super.restore()
        sheet?.onEntryChanged()
        PictureEditTrackHelper.trackSuperTextPageSubAction(
            mapOf(
                // 操作类型（0-复位，1-导出，2-取消）
                "oper_type" to "0"
            )
        )
    }

    /**
     * 恢复时，取消渲染拦截并更新显示区域
     */
    override fun resume(isTopBarFullyDisplayed: Boolean) {
        super.resume(isTopBarFullyDisplayed)
        // Turns rendering back on after clickDone or animateExit turned it off.
        mPhotoEditorView.interceptRender = false
        updateDisplayRect(firstResume)
        firstResume = false
    }

    /** A finished save closes the adjusting dialog. */
    /**
     * Follows the save of the adjusted picture: shows and hides the adjusting dialog and hands
     * the saved file on.
     */
    internal inner class SaveResultCallback : EditorBaseState.OnSavedListener {
        /**
         * 文件准备保存的回调
         */
        override fun onPrepared() {
            GLog.d(TAG, "onPrepared: ")
            mRootView.post {
                uiController?.showDialog(DIALOG_TYPE_ADJUSTING)
            }
        }

        /**
         * Left empty; the dialog is hidden in onSaveFileComplete or onSaveFileTip instead.
         */
        override fun onSaved(success: Boolean) {
        }

        /**
         * 文件保存成功后的回调
         */
        override fun onSaveFileComplete(uri: Uri?, newPath: Path?, underPath: Path?, thumbBitmap: Bitmap?) {
            // 隐藏保存的弹窗
            uiController?.hideDialog(DIALOG_TYPE_ADJUSTING)

            mRootView.post {
                // Calls run directly inside the posted block, so the hand-off of uri, paths and
                // thumbnail happens synchronously on the main thread.
                FiveSlotActionRunnable(this@EditorSuperTextAdjustState, uri, newPath, underPath, thumbBitmap, 6).run()
            }
        }

        /**
         * 保存提示的回调，tipRes不为0时在主线程处理
         */
        override fun onSaveFileTip(tipRes: Int) {
            // A tip of 0 leaves the dialog and bars as they are; any other value hides the dialog
            // and unlocks the two bars that clickDone locked.
            if (tipRes != 0) {
                mRootView.post {
                    uiController?.hideDialog(DIALOG_TYPE_ADJUSTING)
                    setToolBarClickable(true)
                    setBottomActionBarClickable(true)
                }
            }
        }
    }

    internal fun onSaveFinished() {
        // Hides the dialog directly, without posting to the main thread as the callbacks do.
        uiController?.hideDialog(DIALOG_TYPE_ADJUSTING)
    }

    internal fun animateExit() {
        // 执行取消退出动画
        val currBmp = (mSheet as SuperTextAdjustSheet).currEffectedOriginBmp
        // Only a recycled bitmap skips the animation; a null bitmap still runs it, with a null
        // texture passed to the overlay.
        when {
            (currBmp != null && currBmp.isRecycled) -> GLog.w(TAG, "animateExit: srcBmp is null or has been recycled.")
            else -> {
                editorView.interceptRender = true
                editorView.setGestureAlphaAnimation(true)
                editorView.setOverlayAlphaAnimation(currBmp?.let { MutableTexture(it) }, true, false)
            }
        }
    }
}
