/*
 * Runs the AI ID photo editing entry state: it builds the preview and float-window managers, lays
 * out the GL view, and sends tab clicks to the size, beauty or background child states. Each child
 * state gets this state's aiIDPhotoManager and aiIDPhotoPreviewManager plus an exit listener that
 * hides tips, so those managers are shared across the sub-editors. aiIDPhotoManager must be
 * assigned from outside before switchState runs, or that method only logs a warning. On exit, the
 * sheet's modified flag is captured first, and pause then either plays a crop exit animation under
 * the render-thread lock or pauses directly.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.notification.GalleryNotificationDisplayManager
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelSupportCheckStrategy
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.background.EditorAiIDPhotoBackgroundState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty.EditorAiIDPhotoBeautyState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoFloatWindowManager
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoManager
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoPreviewManager
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.EditorAiIDPhotoSizeState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

class EditorAiIDPhotoState(
    pictureContext: PictureContext?,
    rootView: ViewGroup?,
    glRoot: PhotoEditorView?
) : EditorNavigateState(TYPE_AI_ID_PHOTO, pictureContext, rootView, glRoot) {

    /**
     * Never assigned in this class; switchState checks isInitialized before passing it to child
     * states.
     */
    lateinit var aiIDPhotoManager: AiIDPhotoManager
    lateinit var aiIDPhotoPreviewManager: AiIDPhotoPreviewManager
    var beautyModelSupportCheckStrategy: BeautyModelSupportCheckStrategy? = null
    internal var notificationDisplayManager: GalleryNotificationDisplayManager? = null
    /**
     * Created in initialize and released in destroy; reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var aiIDPhotoFloatWindowManager: AiIDPhotoFloatWindowManager

    /**
     * Set only by exit and never cleared; pause plays the exit animation only when this flag is
     * set.
     */
    private var isExiting = false
    /**
     * A null editablePhotoPage or a null isFromExternal both give false.
     */
    val isFromCamera: Boolean
        get() = editablePhotoPage?.isFromExternal == true

    val aiIDPhotoSheet: AiIDPhotoSheet?
        get() = mSheet as? AiIDPhotoSheet

    val aiIDPhotoUIController: EditorAiIDPhotoUIController?
        get() = getUIController() as? EditorAiIDPhotoUIController

    /**
     * The managers are created before super.initialize, so they already exist while base
     * initialization runs. If there is no activity, notificationDisplayManager stays null and
     * beauty-support actions are not shown.
     */
    override fun initialize(pictureContext: PictureContext?, glRoot: PhotoEditorView?, page: EditablePhotoPage?) {
        aiIDPhotoPreviewManager = AiIDPhotoPreviewManager()
        aiIDPhotoFloatWindowManager = AiIDPhotoFloatWindowManager(mContext, mPhotoEditorView, aiIDPhotoPreviewManager)
        pictureContext?.getActivity()?.apply {
            notificationDisplayManager = GalleryNotificationDisplayManager(this)
        }
        super.initialize(pictureContext, glRoot, page)
    }

    override fun isTouchable(): Boolean = true

    override fun isScrollable(): Boolean = false

    /**
     * Stays false until exit copies the sheet's state into it.
     */
    private var hasModified = false
    var isSwitchWindow = false

    override fun isNeedExitAnim(): Boolean {
        GLog.d(TAG, "[exit]mIsLoadingFinish->$hasModified,isSwitchWindow->$isSwitchWindow")
        // For example, hasModified true and isSwitchWindow false but opened from an external
        // source gives false, so there is no exit animation.
        return hasModified && !isSwitchWindow && !isFromCamera
    }

    override fun onEditorStateIconClick(view: View?, effectType: Int) {
        super.onEditorStateIconClick(view, effectType)
        // Runs after the base click handling and reverts the editor view, passing false.
        mPhotoEditorView.revert(false)
    }

    override fun createNavigateUIController(): EditorNavigateUIController =
        EditorAiIDPhotoUIController(
            mPictureContext,
            mRootView,
            this,
            mPhotoEditorView?.previewVisibleRect
        )

    override fun createSheet(): Sheet = AiIDPhotoSheet()

    fun getCurrentDisplayBounds(): RectF? = aiIDPhotoPreviewManager.getCurrentContentDisplayBounds()

    override fun dealOnGLLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Does nothing unless the layout actually changed.
        if (mPhotoEditorView != null && changed) {
            mPhotoEditorView.layout(0, 0, right - left, bottom - top)
            val changeDisplayRect = mEditablePage.hasGLNeverLayoutYet()
            // A missing UI controller counts as preview mode.
            val isPreview = aiIDPhotoUIController?.isPreview() ?: true
            val displayRect: RectF? =
                if (changeDisplayRect && isPreview) mPhotoEditorView.previewVisibleRect else mEditablePage.defaultDisplayRect

            GLog.d(TAG) {
                "[dealOnGLLayout] displayRect=$displayRect, " +
                    "hasGLNeverLayoutYet=${changeDisplayRect}, isPreview=${isPreview}"
            }
            mPhotoEditorView.setDisplayRect(
                displayRect,
                changeDisplayRect,
                2
            )
        }
    }

    /**
     * The base state is torn down first, and then both managers are released.
     */
    override fun destroy() {
        super.destroy()
        aiIDPhotoPreviewManager.release()
        aiIDPhotoFloatWindowManager.release()
    }

    override fun exit() {
        isExiting = true
        // The sheet is asked whether it was modified before onCancel runs, so the snapshot
        // reflects the edits made before cancelling. isNeedExitAnim and pause read this snapshot.
        hasModified = mSheet?.hasModified() == true
        aiIDPhotoUIController?.onExit(hasModified)
        mSheet?.onCancel()
        // Finishing goes through the page's state manager, which is expected to call pause next.
        mEditablePage.editorStateManager.finish(this)
    }

    override fun focusChange(hasFocus: Boolean) {
        mSheet?.focusChange(hasFocus)
    }

    override fun pause(
        isSwitching: Boolean,
        hasAnimal: Boolean,
        isExitAnimStart: Boolean,
        listener: AnimationHelper.OnAnimalEditEndListener?
    ) {
        GLog.d(TAG, "[pause]:hasAnimal = $hasAnimal mHasModified->${hasModified},mIsExiting->$isExiting")
        // The exit animation is already running, so this branch only notifies the controller and
        // sheet. The finally block releases the render lock even if either call throws.
        if (isExitAnimStart) {
            mPictureContext.getGLRoot()?.lockRenderThread()
            try {
                aiIDPhotoUIController?.onExitAnimStart()
                mSheet?.onPause()
            } finally {
                mPictureContext.getGLRoot()?.unlockRenderThread()
            }
        } else if (hasAnimal && hasModified && isExiting) { //退出时，若用户做过操作，则播放退出动画
            mPictureContext.getGLRoot()?.lockRenderThread()
            try {
                val cropRect: CropRect? = aiIDPhotoSheet?.getExitAnimCropRect()
                getEditorView()?.apply {
                    // The preview rect is replaced with the photo page's visible rect so the crop
                    // animation runs against the page layout.
                    overridePreviewVisibleRect(mEditablePage?.queryPhotoPageVisibleRect())
                }
                // editOutAnimalEnd is reported only when the animation ends, not in this method.
                aiIDPhotoPreviewManager.exit(cropRect, object : AnimationHelper.SimpleAnimLister() {
                    override fun onAnimEnd() {
                        listener?.editOutAnimalEnd()
                        aiIDPhotoUIController?.endExitAnim()
                    }

                    override fun onAnimUpdate(degree: Float) {
                        aiIDPhotoUIController?.updateExitAnimByExit(degree)
                    }
                })
                aiIDPhotoUIController?.onExitAnimStart()
                mSheet?.onPause()
            } finally {
                mPictureContext.getGLRoot()?.unlockRenderThread()
            }
        } else {
            // There is no animation to play, so the end listener is called immediately after the
            // plain pause.
            pause(isSwitching)
            listener?.editOutAnimalEnd()
        }
    }

    fun getPhotoPage(): EditablePhotoPage? = mEditablePage

    override fun switchState(childId: Int, state: Int) {
        // Without the shared manager, no child state can be built, and tips are not hidden either.
        if (!::aiIDPhotoManager.isInitialized) {
            GLog.w(TAG, "switchState, aiIdPhotoManager is not initialized")
            return
        }
        when (childId) {
            R.id.picture3d_editor_id_aiidphoto_tab_size -> {
                EditorAiIDPhotoSizeState(mPictureContext, mRootView, mPhotoEditorView).apply {
                    aiIDPhotoManager = this@EditorAiIDPhotoState.aiIDPhotoManager
                    aiIDPhotoPreviewManager = this@EditorAiIDPhotoState.aiIDPhotoPreviewManager
                    stateExitListener = mExitListener
                    this@EditorAiIDPhotoState.changeState(this)
                }
            }

            R.id.picture3d_editor_id_aiidphoto_tab_beauty -> {
                // With a null strategy, the beauty tab does nothing. When a strategy is present,
                // the switch happens only if it reports support; a non-supported result only logs.
                beautyModelSupportCheckStrategy?.let { strategy ->
                    strategy.checkSupportability(mPictureContext.getAndroidContext(), { isSupport ->
                        GLog.d(TAG, 3, "switchState,  isSupport:$isSupport")
                        if (isSupport) {
                            changeToBeautyState()
                        }
                    }, { action ->
                        GLog.d(TAG, 3, "switchState,  checkSupportability: action:$action")
                        // The notification update is posted through MainSwitchHandler instead of
                        // running inside the strategy callback.
                        MainSwitchHandler.getInstance().post {
                            notificationDisplayManager?.update(action)
                        }
                    })
                }
            }

            R.id.picture3d_editor_id_aiidphoto_tab_bg -> {
                EditorAiIDPhotoBackgroundState(mPictureContext, mRootView, mPhotoEditorView).apply {
                    aiIDPhotoManager = this@EditorAiIDPhotoState.aiIDPhotoManager
                    aiIDPhotoPreviewManager = this@EditorAiIDPhotoState.aiIDPhotoPreviewManager
                    stateExitListener = mExitListener
                    this@EditorAiIDPhotoState.changeState(this)
                }
            }

            else -> {
                GLog.d(TAG, "can not response this! view id = $childId")
            }
        }
        // Runs for every childId, including unknown ones. For the beauty tab it runs before the
        // support check may finish.
        aiIDPhotoUIController?.hideTips()
    }

    /**
     * Can be called directly to skip the support check that switchState performs.
     */
    fun changeToBeautyState() {
        GLog.d(TAG, 3, "changeToBeautyState")
        EditorAiIDPhotoBeautyState(mPictureContext, mRootView, mPhotoEditorView).apply {
            aiIDPhotoManager = this@EditorAiIDPhotoState.aiIDPhotoManager
            aiIDPhotoPreviewManager = this@EditorAiIDPhotoState.aiIDPhotoPreviewManager
            stateExitListener = mExitListener
            this@EditorAiIDPhotoState.changeState(this)
        }
    }

    /**
     * Passed to each child state so that tips are hidden when that child exits.
     */
    private val mExitListener: () -> Unit = {
        aiIDPhotoUIController?.hideTips()
    }

    override fun clickCancel(view: View?) {
        aiIDPhotoUIController?.hideTips()
        // Tips are hidden before the base cancel, and the cancel statistic is recorded afterwards.
        super.clickCancel(view)
        aiIDPhotoSheet?.onStatisticCanceledEvent()
    }

    override fun clickDone() {
        aiIDPhotoUIController?.hideTips()
        super.clickDone()
    }

    companion object {
        private const val TAG: String = "EditorAiIDPhotoState"
        /**
         * Passed to the base constructor as this state's type.
         */
        const val TYPE_AI_ID_PHOTO: String = "AiIdPhoto"
    }
}
