/*
 * Implements the group-photo editing state on top of the navigate-state framework. It creates a
 * GroupPhotoSheet for data and an EditorGroupPhotoUIController for views, and mostly forwards
 * expression and resolution optimization requests between them. Saving starts in clickDone, which
 * may first show an olive-photo reminder dialog, and continues in saveGroupPhoto, whose listener
 * drives the loading dialog and the toolbar and bottom-bar enable state. Adapter load and save
 * failures registered in create are moved onto the UI thread, and the listener is removed again in
 * destroy. Tracking fields are filled by recordExpressionResult and queryImageScore and read
 * whenever an expression or save action is reported.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.aiunit.vision.FocusScrollDelegateRunnable
import com.oplus.aiunit.vision.AdapterErrorStateTask
import com.oplus.aiunit.vision.DialogClickListener
import com.oplus.aiunit.vision.CheckBoxToggleListener
import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.EditorCallbackDispatcher
import com.oplus.aiunit.vision.ExitTransitionRectLog
import com.oplus.aiunit.vision.ExpressionMenuStateLog
import com.oplus.aiunit.vision.ExpressionMenuStateLogLambda
import com.oplus.aiunit.vision.GroupPhotoStateTask
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.MultiActionRunnable
import com.oplus.aiunit.vision.SaveDialogContextLogSupplier
import com.oplus.aiunit.vision.SaveFileCompleteRunnable
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getMediaItemSize
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.framework.abilities.groupphoto.GPOptimizedFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.framework.abilities.groupphoto.ResultCallback
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.widget.animation.EditorImageTransition
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import java.util.HashMap
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds one group-photo editing session. The sheet and UI controller are reached through casts of
 * the base mSheet and mUIController, so each accessor yields null when the base holds another type
 * or nothing yet.
 */
class EditorGroupPhotoState(context: PictureContext?, parent: ViewGroup?, val photoEditorView: PhotoEditorView?) :
    EditorNavigateState(TYPE_GROUP_PHOTO, context, parent, photoEditorView) {
    companion object {
        const val TYPE_GROUP_PHOTO = "GroupPhoto"
        const val TYPE_EXTERNAL_GROUP_PHOTO = "ExternalGroupPhoto"

        private const val TAG = "EditorGroupPhotoState"

        /**
         * The EXPRESSION_* values are what eyeFixState can hold, sent as "eye_fix_enabled".
         * trackExpressionAction picks one from whether expression optimization showed in the
         * pre-state and in the post-state.
         */
        private const val EXPRESSION_ENABLED = 2

        private const val EXPRESSION_CANCEL = 3

        private const val EXPRESSION_FIX = 4

        private const val EXPRESSION_NOT_SUPPORT = 1
    }

    /**
     * Becomes true at the start of exit, before the widgets are hidden; other classes in the
     * package can read it but only this class writes it.
     */
    internal var isExiting = false
        private set
    /**
     * Created once in create and kept so that destroy can unregister the same instance.
     */
    private var errorListener: EditorPhotoDataAdapter.OnAdapterErrorListener? = null

    // 当前打开修图页的入口下发标志, 用于自动触发相关操作
    private var autoExecType: String? = null

    /**
     * Both accessors re-cast on every read instead of caching, so they follow whatever mSheet and
     * mUIController the base currently holds.
     */
    internal val groupPhotoSheet: GroupPhotoSheet?
        get() = mSheet as? GroupPhotoSheet

    internal val groupPhotoUIController: EditorGroupPhotoUIController?
        get() = mUIController as? EditorGroupPhotoUIController


    //用于收集埋点指标
    private var fixTime = 0L
    /**
     * These counters and times are written only by recordExpressionResult and sent unchanged by
     * trackExpressionAction; they stay zero until a result is recorded.
     */
    private var eyeDetectionTime = 0L
    private var validClosedEyeCount = 0
    private var fixedEyeCount = 0
    /**
     * Null until queryImageScore finds a score; while it is null, "aes_score" is left out of the
     * tracking map.
     */
    private var imageQualityScore: Float? = null

    /**
     * onCompareTouchDown ignores the compare gesture while this is false.
     */
    private var modified = true

    /**
     * While false, onTouchEvent consumes every event without passing it to the base state; the
     * setter writes only when the value changes.
     */
    var isCanTouchable = true
        set(value) {
            if (field != value) {
                field = value
            }
        }

    override fun isTouchable(): Boolean {
        return true
    }

    override fun isScrollable(): Boolean {
        return true
    }

    override fun isNeedExitAnim(): Boolean {
        return true
    }

    override fun create() {
        // The entry flag is read from the page extras before super.create(), so needAutoExecType
        // already returns it during the base setup.
        autoExecType = getEditablePhotoPage().getExtras()?.getString("open_ability_group_photo")
        super.create()
        // The null check keeps a repeated create from registering a second listener; all three
        // failure callbacks end in dealAdapterErrorState.
        if (errorListener == null) {
            errorListener = object : EditorPhotoDataAdapter.OnAdapterErrorListener {
                override fun onTextureCacheSaveFailed() {
                    GLog.w(TAG, 3) { "<onTextureCacheSaveFailed> need exit loading state!" }
                    dealAdapterErrorState()
                }

                override fun onTextureCacheRestoreFailed() {
                    GLog.w(TAG, 3) { "<onTextureCacheRestoreFailed> need exit loading state!" }
                    dealAdapterErrorState()
                }

                override fun onPhotoLoadFailed() {
                    GLog.w(TAG, 3) { "<onPhotoLoadFailed> need exit loading state!" }
                    dealAdapterErrorState()
                }
            }
            mEditablePage.getEditorPhotoDataAdapter().addOnPhotoLoadFailedListener(errorListener!!)
        }
    }

    /**
     * The guards run in this order: a forced save block, a busy UI controller, a missing context
     * (which posts a task to the root view and returns), then the olive-photo check. Only when
     * every guard passes does saveGroupPhoto run.
     */
    override fun clickDone() {
        GLog.d(TAG, 3, "<clickDone>..")
        if (shouldDisableSave() == true) {
            GLog.e(TAG, 3) { "<clickDone> force close!" }
            return
        }
        if (mUIController?.isBusying() == true) {
            GLog.d(TAG, 5, "<clickDone> mUIController is busying now, do not response click done!")
            return
        }
        val context = mContext
        if (context == null) {
            mRootView?.post(GroupPhotoStateTask(this, 0))
            GLog.w(TAG, 3, SaveDialogContextLogSupplier)
            return
        }
        // The reminder dialog appears only when the device cannot save olive photos, the item is
        // an olive photo and the user has not opted out. After the dialog is shown the method
        // returns, so saveGroupPhoto is not called here. The checkbox and this state are handed to
        // the dialog's positive-button listener instead.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
            val data = groupPhotoSheet?.groupPhotoImagePack
            if (data?.mediaItem?.isOlivePhoto == true) {
                if (!ConfigAbilityWrapper.getBoolean("no_more_remind_when_edit_olive_group_photo", false, true)) {
                    val extraLayout =
                        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.editor_save_dialog_check_box_item, null
                        )
                    val checkTitleTextView: TextView = extraLayout.findViewById(R.id.check_box_hint_text)
                    checkTitleTextView.text = context.getString(R.string.picture_editor_local_hdr_popups_no_longer_remind)
                    val checkBox: COUICheckBox = extraLayout.findViewById<COUICheckBox>(R.id.checkbox)
                    // The whole inflated row gets a click listener built around the checkbox, not
                    // just the checkbox itself.
                    extraLayout.setOnClickListener(CheckBoxToggleListener(checkBox, 3))
                    val dialog = COUIAlertDialogBuilder(
                        context, com.support.appcompat.R.style.COUIAlertDialog_List_Bottom
                    ).setTitle(R.string.picture3d_editor_save_olive_dialog_title_backup).setView(extraLayout)
                        .setPositiveButton(
                            com.oplus.gallery.basebiz.R.string.common_ok, DialogClickListener(
                                checkBox, this, 12
                            )
                        ).create()
                    dialog.show()
                    return
                }
            }
        }
        saveGroupPhoto()
    }

    /**
     * The sheet performs the save and reports back through this listener. onPrepared locks the GL
     * layout flag, disables both bars and shows the loading dialog at once. onSaveFileComplete
     * hides it after 500 ms, and onSaveFileTip restores the flag and the bars. The expression
     * action is tracked with button code 2 as soon as onSave returns, whatever the save result.
     */
    internal fun saveGroupPhoto() {
        mSheet?.onSave(object : EditorBaseState.OnSavedListener {
            override fun onSaved(isSucceed: Boolean) {
                GLog.d(TAG, 3) { "<clickDone> onSaved isSucceed: $isSucceed" }
            }

            override fun onPrepared() {
                GLog.d(TAG, 3, "<clickDone> onPrepared..")
                mEditablePage.setGLNeverLayoutYet(true)
                setToolBarClickable(false)
                setBottomActionBarClickable(false)
                refreshLoadingHelper()
                getLoadingHelper().showDialog(0L)
            }

            override fun onSaveFileComplete(
                newMedia: Uri?, newMediaPath: Path?, mediaPath: Path?, displayRect: Bitmap?
            ) {
                GLog.d(TAG, 3, "<clickDone> onSaveFileComplete..")
                getLoadingHelper().hideDialog(500L)
                getLoadingHelper().setOnDialogDismissListener(EditorCallbackDispatcher(this@EditorGroupPhotoState, 25))
                // The page and new-Uri checks come after hideDialog, so the loading dialog is
                // still dismissed even when nothing is posted.
                val page = mEditablePage ?: return
                if (newMedia == null) return
                mRootView?.post(
                    SaveFileCompleteRunnable(
                        page, newMedia, newMediaPath, mediaPath, displayRect, this@EditorGroupPhotoState
                    )
                )
            }

            override fun onSaveFileTip(reason: Int) {
                // A tip is tracked as saved and succeeded, then the bars and GL flag are restored.
                // Only a non-zero reason also posts a follow-up task to the root view.
                ConsumedTimeLog.logGDebug(
                    "<clickDone> onSaveFileTip reason: ", reason, TAG, 3
                )
                trackSaveAction(true, true)
                getLoadingHelper().hideDialog(500L)
                mEditablePage.setGLNeverLayoutYet(false)
                setToolBarClickable(true)
                setBottomActionBarClickable(true)
                if (reason != 0) {
                    mRootView?.post(FocusScrollDelegateRunnable(this@EditorGroupPhotoState, reason, 14))
                }
            }
        })
        trackExpressionAction(2)
    }

    internal fun setExpressionOptStateCallback(callback: ResultCallback?) {
        groupPhotoSheet?.setExpressionOptStateCallback(callback)
    }

    /**
     * Adapter errors are handled through runOnUiThreadImmediate, so the error task is not run from
     * the thread that reported the failure.
     */
    private fun dealAdapterErrorState() {
        runOnUiThreadImmediate {
            AdapterErrorStateTask(this@EditorGroupPhotoState).invoke()
        }
    }

    /**
     * Tracked as not saved (oper_result "2") and as expression button code 1 before exit runs.
     */
    override fun clickCancel(v: View?) {
        trackSaveAction(false, false)
        trackExpressionAction(1)
        exit()
    }

    /**
     * Back first cancels a running optimization and stays in this state; only when nothing is
     * optimizing does it act like cancel. It always returns true, so the back press is consumed.
     */
    override fun onBackPressed(): Boolean {
        val uiController = groupPhotoUIController
        if (uiController?.isOptimizing == true) {
            uiController.cancelOptimize()
        } else {
            clickCancel(null)
        }
        return true
    }

    /**
     * When unmodified, the compare gesture is skipped and nothing is tracked. Otherwise the base
     * compare runs first, then button code 3 is tracked.
     */
    override fun onCompareTouchDown() {
        if (!modified) {
            GLog.d(TAG, 5, "<onCompareTouchDown> current state is not modify!")
            return
        }
        super.onCompareTouchDown()
        trackExpressionAction(3)
    }

    /**
     * The rect is copied so the caller's instance is not changed. In landscape only the bottom is
     * pulled up by a margin. In portrait, top and bottom are replaced by the controller's bounds
     * inset by two margins.
     */
    override fun onDisplayRectUpdated(rect: RectF?): RectF {
        val displayRect = RectF(rect)
        if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
            displayRect.bottom -= mContext.resources
                .getDimensionPixelOffset(R.dimen.picture3d_group_photo_display_rect_margin_bottom_landscape).toFloat()
        } else {
            // Without controller bounds, Pair(0, 0) is used. With margins of 20 and 30 this gives
            // top 20 and bottom -30, a negative height, which is why the log warns that the
            // preview area disappears.
            val topBottom = groupPhotoUIController?.displayRectTopBottom ?: run {
                GLog.w(TAG, 3) { "[onDisplayRectUpdated] failed to get rectTopBottom, previewArea will disappear!!! " }
                Pair(0, 0)
            }
            displayRect.top = topBottom.first.toFloat() + mContext.resources
                .getDimensionPixelSize(R.dimen.picture3d_group_photo_display_rect_margin_top)
            displayRect.bottom = topBottom.second.toFloat() - mContext.resources
                .getDimensionPixelSize(R.dimen.picture3d_group_photo_display_rect_margin_bottom)
        }
        return displayRect
    }

    // 不可触摸时直接消费触摸事件
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (isCanTouchable) super.onTouchEvent(event) else true
    }

    /**
     * The loading dialog is hidden with no delay, and any running optimization is cancelled once
     * the activity stops.
     */
    override fun stop() {
        GLog.d(TAG, 3) { "[stop] editor activity stop.. cancel all optimization task if needed." }
        super.stop()
        getLoadingHelper()?.hideDialog(0L)
        groupPhotoUIController?.run {
            if (isOptimizing) {
                cancelOptimize()
            }
        }

    }

    /**
     * Steps run in this order: clear the controller content, mark exiting, hide the widgets,
     * update the exit animation rect, and only then call super.exit().
     */
    override fun exit() {
        groupPhotoUIController?.clearContent()
        isExiting = true
        groupPhotoUIController?.hideAllUIWidgets()
        // Update exit animation rect.
        val rect: RectF = getEditablePhotoPage().getGestureAnimator().getCurrentDrawingOutBound()
        // Float edges are truncated toward zero, so a left of 10.7 becomes 10.
        val currentRect = Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        // Without a media item, Size(1, 1) is used, so the target rect is fitted as a square
        // within the window bounds.
        val size = groupPhotoSheet?.groupPhotoImagePack?.mediaItem?.getMediaItemSize() ?: Size(1, 1)
        val controller = getAppUiConfig()
        val mMaxRect = Rect(
            0, 0, controller.windowWidth.current.toInt(), controller.windowHeight.current.toInt()
        )
        val targetRect = EditorImageTransition.getTargetRectBySizeAndLimit(size.width, size.height, mMaxRect)
        GLog.d(TAG, 5, ExitTransitionRectLog(targetRect))
        getEditablePhotoPage()?.getTransitionManager()?.updateExitAnimationRect(currentRect, targetRect)
        super.exit()
    }

    override fun destroy() {
        super.destroy()
        errorListener?.let {
            mEditablePage.getEditorPhotoDataAdapter().removeOnPhotoLoadFailedListener(it)
        }
        groupPhotoUIController?.run {
            clearContent()
            exitRenderThread()
        }
    }

    override fun createSheet(): Sheet = GroupPhotoSheet()

    override fun createNavigateUIController(): EditorNavigateUIController =
        EditorGroupPhotoUIController(mPictureContext, mRootView, this)

    fun getMediaItem(): MediaItem? = groupPhotoSheet?.groupPhotoImagePack?.mediaItem

    /**
     * Stays null when there is no sheet; otherwise it holds whatever list the sheet returns.
     */
    fun getOriginFaceList(): List<Rect>? {
        var faceList: List<Rect>? = null
        groupPhotoSheet?.run {
            faceList = getOriginFaceList()
        }
        return faceList
    }

    fun getOrientation(): Int? = groupPhotoSheet?.groupPhotoImagePack?.mediaItem?.getRotation()

    internal val needAutoExecType: String? get() = autoExecType

    /**
     * Width and height are swapped for 90 and 270 only; for example, a 4000x3000 bitmap at
     * orientation 90 gives Size(3000, 4000), while 0 or 180 keeps 4000x3000. Returns null when
     * there is no original bitmap.
     */
    fun getOriginBitmapSize(orientation: Int): Size? {
        val bitmap = groupPhotoSheet?.getOriginalBitmap() ?: return null
        var width = bitmap.width
        var height = bitmap.height
        if (90 == orientation || 270 == orientation) {
            width = bitmap.height
            height = bitmap.width
        }
        return Size(width, height)
    }

    internal fun hasModified(): Boolean {
        return groupPhotoSheet?.hasModified() ?: false
    }

    /**
     * Annotated for worker threads; logs and returns null when either the sheet or its bitmap is
     * absent.
     */
    @WorkerThread
    internal fun getOriginalBitmap(): Bitmap? {
        return groupPhotoSheet?.getOriginalBitmap() ?: run {
            GLog.w(TAG, 3) { "<getOriginalBitmap> origin bitmap is null, return null" }
            null
        }
    }

    internal fun updateUIAttributes(optState: GroupPhotoOptState) {
        groupPhotoUIController?.updateUIAttributes(optState)
    }

    internal fun closeExpressionOptimized(callback: ((Boolean) -> Unit)? = null) {
        groupPhotoSheet?.closeExpressionOptimized(callback)
    }

    internal fun closeResolutionOptimize(callback: ((Boolean) -> Unit)? = null) {
        groupPhotoSheet?.closeResolutionOptimize(callback)
    }

    internal fun cancelResolutionOptimize(isClearCache: Boolean = false) {
        groupPhotoSheet?.cancelResolutionOptimize(isClearCache)
    }

    internal fun cancelExpressionOpt() {
        groupPhotoSheet?.cancelExpressionOpt()
    }

    /**
     * The network is checked only when the pre-state reports that expression optimization has not
     * yet been operated. A request on an unvalidated network then fails at once with code 3 and
     * passes false to the caller.
     */
    @UiThread
    internal fun launchExpressionOptimize(canOperateOptimization: ((Boolean) -> Unit)? = null) {
        val prevSate = groupPhotoSheet?.getPreState()
        if (prevSate?.isExpressionOptOperated() != true && !NetworkMonitor.isNetworkValidated()) {
            GLog.w(TAG, 3) { "<launchExpressionOptimize> current network is invalidated!" }
            groupPhotoSheet?.getExpressionOptStateCallback()?.onLoadFailed(3)
            canOperateOptimization?.invoke(false)
            return
        }
        groupPhotoSheet?.run {
            // 原图预处理结果尚未返回时, 把当前请求压栈等待预处理完成后执行, 并开启超时监听
            if (!getPreState().isExpressionOptOperated() && isWaitPreHandleResult()) {
                getExpressionOptStateCallback()?.onStartProcessing()
                expressionOptTaskStack.push(
                    MultiActionRunnable(
                        this,
                        canOperateOptimization ?: { _: Boolean -> },
                        22,
                    )
                )
                // The old watcher is removed before posting a new one, so repeated requests
                // restart the 15 second window instead of leaving several watchers pending.
                clearPreHandleTimeoutWatcher()
                getUIController().getRootView().postDelayed(preHandleTimeoutWatcher, 15000L)
            } else {
                // Once pre-processing is done, or when expression optimization was already
                // operated, the request is moved to a work thread.
                runOnWorkThread {
                    launchExpressionOptimize(canOperateOptimization)
                }
            }
        }
    }

    internal fun launchResolutionOptimize(callback: ((Boolean) -> Unit)? = null) {
        groupPhotoSheet?.launchResolutionOptimize(callback)
    }

    override fun switchState(type: Int, dataBundle: Int) {
    }

    /**
     * Null when there is no editable page; clickDone only stops on an explicit true.
     */
    internal fun shouldDisableSave(): Boolean? = getEditablePhotoPage()?.shouldDisableSave()

    /**
     * Filled by launchExpressionOptimize while pre-processing is pending.
     */
    internal val expressionOptTaskStack = Stack<Runnable>()

    /**
     * Removes the watcher posted by launchExpressionOptimize; removeCallbacks does nothing when
     * the runnable is not queued, so this may be called at any time.
     */
    internal fun clearPreHandleTimeoutWatcher() {
        getUIController().getRootView().removeCallbacks(preHandleTimeoutWatcher)
    }

    internal fun cacheOptimizedFaceResult(
        faceData: GPOptimizedFaceResult,
        optState: GroupPhotoOptState,
    ) {
        groupPhotoSheet?.cacheOptimizedFaceResult(faceData, optState)
    }

    internal fun updateTextureByOptimizationState(originBitmap: Bitmap?, optState: GroupPhotoOptState) {
        groupPhotoSheet?.run {
            updateTextureByOptimizationState(originBitmap, optState)
        }
    }

    /**
     * Runs on the IO dispatcher of AppScope, so stateCallback is invoked off the UI thread, always
     * with isChecking false. Missing device info marks the image as unsupported but still goes on.
     * If the sheet or its state is missing, the callback is never called and the adapter error
     * path runs instead.
     */
    internal fun checkPhotoOptimizedStateAndInvoke(stateCallback: (optState: GroupPhotoOptState, isChecking: Boolean) -> Unit) {
        // 在IO线程异步检测设备支持情况, 不阻塞UI线程
        AppScope.launch(Dispatchers.IO) {
            if (groupPhotoSheet?.getDeviceInfo() == null) {
                // Within this class this flag is only ever set to false, never back to true.
                isImageSupportExpressionOpt = false
                GLog.w(TAG) { "<checkPhotoOptimizedStateAndInvoke> deviceInfo is null! no need show AI Best Face!" }
            }
            groupPhotoSheet?.getGroupPhotoOptimizedState()?.let {
                GLog.d(TAG, 3) { "<checkPhotoOptimizedState> isImageSupportExpression=$isImageSupportExpressionOpt" }
                stateCallback(it, false)
            } ?: let {
                GLog.w(TAG, 3) {
                    "[checkPhotoOptimizedStateAndInvoke] groupPhotoSheet is null. callbacks will not be called."
                }
                dealAdapterErrorState()
            }
        }
    }

    /**
     * The true default is replaced in the init block, which runs after all property initializers
     * because it is declared last. When false, trackExpressionAction reports nothing.
     */
    internal var isSupportExpressionOpt = true
        private set

    internal var isImageSupportExpressionOpt = true
        private set

    /**
     * Recomputed on each trackExpressionAction when a sheet exists; otherwise the last value,
     * initially EXPRESSION_ENABLED, is reported.
     */
    private var eyeFixState: Int = EXPRESSION_ENABLED
    internal val taskStackAfterPhotoLoadTask = Stack<Runnable>()

    /**
     * A single instance is kept, so removeCallbacks in clearPreHandleTimeoutWatcher matches
     * exactly the runnable that was posted.
     */
    private val preHandleTimeoutWatcher: Runnable = GroupPhotoStateTask(this, 1)

    /**
     * The fixed count is the number of results; for example, a resultList of 3 entries is reported
     * as n_fixed_eye 3.
     */
    internal fun recordExpressionResult(expressionResult: GenBestFaceResult) {
        fixedEyeCount = expressionResult.resultList.size
        validClosedEyeCount = expressionResult.validClosedFaceNumber
        fixTime = expressionResult.fixedTime
        eyeDetectionTime = expressionResult.eyeDetectionTime
    }

    /**
     * Button codes used in this class are 1 for cancel, 2 for save and 3 for compare. Nothing is
     * tracked when the device lacks expression support. Otherwise the pre-state and post-state are
     * mapped to eyeFixState: both shown gives ENABLED, only pre gives CANCEL, only post gives FIX,
     * and neither gives NOT_SUPPORT.
     */
    private fun trackExpressionAction(clickButton: Int) {
        if (!isSupportExpressionOpt) {
            GLog.d(TAG, 5) { "<trackGroupPhotoV2> current device not support expression opt, no need track!" }
            return
        }
        groupPhotoSheet?.run {
            val preState = getPreState()
            val postState = getPostState()
            val isExpressionEnabled: Boolean = preState.isExpressionOptShowing()
            val isFixEye: Boolean = postState.isExpressionOptShowing()
            GLog.d(TAG, 5, ExpressionMenuStateLog(isExpressionEnabled, isFixEye))
            eyeFixState = when {
                isExpressionEnabled && isFixEye -> EXPRESSION_ENABLED
                isExpressionEnabled && !isFixEye -> EXPRESSION_CANCEL
                !isExpressionEnabled && isFixEye -> EXPRESSION_FIX
                !isExpressionEnabled && !isFixEye -> EXPRESSION_NOT_SUPPORT

                else -> EXPRESSION_NOT_SUPPORT.also {
                    GLog.w(TAG, 3, ExpressionMenuStateLogLambda(preState, postState))
                }
            }
        }
        val trackData = ExtraMap().apply {
            imageQualityScore?.let {
                put("aes_score", it.toDouble())
            }
            groupPhotoSheet?.getFaceNum()?.let {
                put("n_face", it.toInt())
            }
            put(
                "n_closed_eye",
                groupPhotoSheet?.getMainFrameClosedFaceNum() ?: 0
            )
            put(
                "n_fixed_eye",
                fixedEyeCount
            )
            put(
                "n_valid_closed_eye",
                validClosedEyeCount
            )
            // Timing lists are averaged and truncated, so [120, 80] reports 100. An empty list
            // averages to NaN, which converts to 0.
            put(
                "decode_time",
                groupPhotoSheet?.getDecodeTimeList()?.average()?.toLong() ?: 0L,
            )
            put(
                "FD_time",
                groupPhotoSheet?.getFaceDetectTimeList()?.average()?.toLong() ?: 0L
            )
            put(
                "eye_detection_time",
                eyeDetectionTime
            )
            put(
                "fix_time",
                fixTime
            )
            groupPhotoSheet?.run {
                // Written as "<closest image num>|<extra frame count>", for example "2|1".
                put("used_algorithm", getClosestGroupPhotoImageNum().toString() + "|" + getGroupPhotoExtraFrameCnt())
            }
            put(
                "clicked_button",
                clickButton,
            )
            put(
                "eye_fix_enabled",
                eyeFixState
            )
            put(
                "interval",
                groupPhotoUIController?.intervalClickTime ?: 0L
            )
            // The error message is sent only when the controller has one.
            groupPhotoUIController?.errorMessage?.let {
                put("error_message", it.toInt())
            }
        }
        PictureEditTrackHelper.trackGroupPhotoExpressionAction(trackData)
    }

    /**
     * oper_result is "1" for a successful save, "0" for a failed one and "2" for a cancel. face_SR
     * is "1" when a face SR item is selected, and face_num is left out when the sheet has no
     * count.
     */
    internal fun trackSaveAction(isSaved: Boolean, isSucceed: Boolean) {
        val trackData: HashMap<String, String> = HashMap()
        groupPhotoSheet?.getFaceNum()?.let {
            trackData["face_num"] = it.toInt().toString()
        }
        groupPhotoUIController?.run {
            trackData["face_SR"] = if (hasFaceSRItemSelected()) "1" else "0"
        }
        if (isSaved) {
            trackData["oper_result"] = if (isSucceed) "1" else "0"
        } else {
            trackData["oper_result"] = "2"
        }
        GLog.d(TAG, 5) { "[trackGroupPhotoSaveOrCancelAction] trackData=$trackData" }
        PictureEditTrackHelper.trackGroupPhotoSaveAction(trackData)
    }

    /**
     * Annotated for worker threads. Media ids of zero or below are rejected. Each returned row
     * overwrites imageQualityScore, so the last row wins. Any throwable is caught and logged,
     * which leaves the previous score in place.
     */
    @WorkerThread
    internal fun queryImageScore() {
        val mediaItem = getMediaItem() ?: run {
            GLog.e(TAG, 3) { "<queryImageScore> mediaID is null!" }
            return
        }
        val mediaId = mediaItem.getMediaId()
        if (mediaId <= 0) {
            GLog.e(TAG, 3) { "<queryImageScore> failed with uri invalid." }
        } else {
            val mediaIdSelector = "media_id = $mediaId"
            try {
                QueryReq.Builder<Cursor>()
                    .setDaoType(0).setTableType(0)
                    .setProjection(
                        arrayOf("quality_score")
                    )
                    .setWhere(mediaIdSelector)
                    .setConvert(CursorConvert()).build().exec()?.use { cursor ->
                        while (cursor.moveToNext()) {
                            val idx = cursor.getColumnIndex("quality_score")
                            if (idx >= 0) {
                                imageQualityScore = cursor.getFloat(idx)
                                GLog.d(TAG, 5) {
                                    LogMessageBuilder.newLogBuilder("<queryImageScore> imageQualityScore=")
                                        .append(imageQualityScore).toString()
                                }
                            } else {
                                GLog.w(TAG, 5) { "<queryImageScore> current ColumnIndex not exits!" }
                            }
                        }
                    }
            } catch (e: Throwable) {
                GLog.e(TAG, 3) { "<queryImageScore> create QueryReq failed! mediaID=$mediaId" }
            }
        }
    }

    /**
     * Times the config read only to log how long it took.
     */
    init {
        val start = System.currentTimeMillis()
        isSupportExpressionOpt = ConfigAbilityWrapper.getBoolean("feature_is_support_expression_opt", false, false)
        GLog.d(TAG, 5) {
            ConsumedTimeLog.appendCostTime(
                start,
                LogMessageBuilder.newLogBuilder("<init> isSupportExpressionOpt=")
                    .append(isSupportExpressionOpt)
                    .append(", cost time=")
            )
        }
    }

    /**
     * Forwards to the sheet and does nothing when there is none.
     */
    internal fun setFaceResolutionStateCallback(callback: ResultCallback?) {
        groupPhotoSheet?.setFaceResolutionStateCallback(callback)
    }

}
