/*
 * Runs the group-photo editing screen. It inflates and positions the hint, interactive-tips and
 * state views around the preview, builds the optimization menu, and passes menu choices to
 * EditorGroupPhotoState for face-resolution and expression optimization. Results come back through
 * expressionOptFinished, faceResolutionFinished and handleExpressionErrorCode. updateUIAttributes
 * then brings the menu selection, hint, compare button and done button in line with the state it
 * copies into currentOptState. Face rectangles are rotated by rotationDegree before
 * GroupPhotoAnimationManager draws highlight animations, so shouldSetOriginBitmapSize has to set
 * that degree first. enterOptimizeProcessingState, exitOptimizeProcessingState and cancelOptimize
 * lock and unlock the menu and touch input while work runs.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.Html
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.UiThread
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoBestFace
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.ui.animation.AnimationHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.brandconfig.ProductBrand
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.framework.abilities.groupphoto.ResolutionFaceResult
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.groupphoto.animation.GroupPhotoAnimationManager
import com.oplus.gallery.pictureeditorpage.app.groupphoto.permission.GroupPhotoPermissionHelper
import com.oplus.gallery.pictureeditorpage.app.groupphoto.ui.GroupPhotoGuideDialogBuilder
import com.oplus.gallery.pictureeditorpage.app.groupphoto.view.GroupPhotoStateView
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlin.math.roundToInt

/**
 * UI Controller of group photo.
 */
@Suppress("TooManyFunctions", "LargeClass", "LongMethod")
class EditorGroupPhotoUIController(context: PictureContext, root: ViewGroup?, state: EditorBaseState?) :
    EditorNavigateUIController(context, root, state) {

    /**
     * Created on first use with this controller and registered in onViewCreated as the
     * face-resolution state callback.
     */
    private val groupPhotoStatusCallback by lazy { GroupPhotoStatusCallback(this) }
    /**
     * Created on first use and registered in onViewCreated as the expression-optimization state
     * callback.
     */
    private val expressionResultCallback by lazy { ExpressionResultCallback(this) }

    /**
     * Get the optimization state.
     */
    val currentOptState: GroupPhotoOptState = GroupPhotoOptState()

    /**
     * face information list of photo to be optimized.
     */
    var bestFaces: List<GroupPhotoBestFace> = mutableListOf()

    /**
     * To determine whether the view of imageView requires resetting the original height and width, when initializing.
     */
    var needSetOriginSize = true

    /**
     * Record the state view at the bottom of screen, used for optimizing effect.
     */
    private var stateView: GroupPhotoStateView? = null

    /**
     * Record the interactive tips view
     */
    private var interactiveTipsView: View? = null

    /**
     * Record the interactive tips button.
     */
    internal var tipsButton: ImageButton? = null

    /**
     * Used to prompt text.
     */
    private var hintTextView: SuitableSizeTextView? = null

    /**
     * Image view for hint.
     */
    private var hintImageView: ImageView? = null

    /**
     * Prompt layout.
     */
    private var hintView: View? = null

    /**
     * MenuItem group data adapter.
     */
    internal var menuAdapter: GroupPhotoMenuAdapter? = null

    /**
     * Record if the hint of expression optimization has been skipped.
     */
    var expressionHintSkipped = false

    /**
     * Record if the hint of face resolution optimization has been skipped.
     */
    internal var resolutionHintSkipped = false

    /**
     * Record if an optimization is ongoing.
     */
    var isOptimizing = false

    /**
     * Time from entering the editor to the first menu item click.
     */
    var intervalClickTime: Long = 0
        /**
         * Written only by MenuItemClickListener on the first item click.
         */
        private set

    /**
     * Animation manager, which manages the animation on GL thread.
     */
    private val animationManager by lazy { GroupPhotoAnimationManager(mContext) }

    /**
     * The rotation degree of the image.
     */
    var rotationDegree: Int = 0

    /**
     * The last error code of expression optimization.
     */
    var errorMessage: Int? = null
        /**
         * Assigned by handleExpressionErrorCode before the exiting check, so it keeps the last
         * code even when no toast is shown.
         */
        private set

    /**
     * Registered with the animation manager at the end of onViewCreated.
     */
    private val animationStatusListener by lazy { GroupPhotoAnimationStatusListener(this) }

    /**
     * The Listener of the action button on the state view.
     */
    private val tipsClickListener: View.OnClickListener = View.OnClickListener { cancelOptimize() }

    /**
     * Flag whether is the first item click.
     */
    private var firstItemClick = true

    /**
     * Callback invoked when the highlight animation finishes.
     */
    var animationFinishCallback: (() -> Unit)? = null

    /**
     * Null whenever mEditorState is not an EditorGroupPhotoState; every safe call made through it
     * then does nothing.
     */
    internal val editorGroupPhotoState: EditorGroupPhotoState?
        get() = mEditorState as? EditorGroupPhotoState

    /**
     * Gives the base controller the ids of the layout, menu list and hint text as the views to
     * reconfigure.
     */
    init {
        mReconfigureViewIds =
            listOf(R.id.editor_group_photo_layout, R.id.editor_group_photo_tool_lv, R.id.editor_group_photo_hint_tv)
    }

    /**
     * Makes a new permission helper for each check. The listener is attached before
     * checkGroupPhotoPermission runs, so whichever result the check reports reaches enterAction or
     * refuseAction.
     */
    private fun checkGroupPhotoPermission(enterAction: () -> Unit, refuseAction: () -> Unit) {
        val helper = GroupPhotoPermissionHelper(mContext)
        helper.setGroupPhotoPermissionListener(object : GroupPhotoPermissionListener {
            override fun onEnter() {
                enterAction()
            }

            override fun onRefuse() {
                refuseAction()
            }
        })
        helper.checkGroupPhotoPermission()
    }

    /**
     * Locks the screen while an optimization runs: menu list, items and tips button are disabled,
     * the state view is shown for the option, state touch is blocked, and the compare and done
     * buttons are turned off. exitOptimizeProcessingState undoes only the menu, state-view and
     * touch parts; updateUIAttributes sets the compare and done buttons.
     */
    internal fun enterOptimizeProcessingState(option: GPOptimizationOption) {
        setMenuEnabled(false)
        menuAdapter?.setItemEnable(false)
        showStateView(option)
        editorGroupPhotoState?.isCanTouchable = false
        mCompareButton.setVisible(false)
        updateDoneButton(false)
    }

    /**
     * Builds a new option state instead of changing currentOptState. Expression is marked 1 and
     * resolution 1 or 0 from the flag, and the result is cached in the editor state. Nothing is
     * cached while the editor is exiting.
     */
    internal fun expressionOptFinished(result: GenBestFaceResult, isResolutionOptimized: Boolean) {
        if (editorGroupPhotoState?.isExiting == true) {
            GLog.d(TAG, 5) { "[expressionOptFinished] editor is exiting, skip" }
            return
        }
        GLog.d(TAG, 5) { "[expressionOptFinished] isResolutionOptimized: $isResolutionOptimized" }
        val optState = GroupPhotoOptState()
        optState.expressionOptState = 1
        optState.resolutionOptState = if (isResolutionOptimized) 1 else 0
        editorGroupPhotoState?.cacheOptimizedFaceResult(result, optState)
    }

    /**
     * Mirror of expressionOptFinished for face resolution: resolution is marked 1, expression
     * follows isExpressionOptimized, and the pair is cached with the result unless the editor is
     * exiting.
     */
    internal fun faceResolutionFinished(result: ResolutionFaceResult, isExpressionOptimized: Boolean) {
        if (editorGroupPhotoState?.isExiting == true) {
            GLog.d(TAG, 5) { "[faceResolutionFinished] editor is exiting, skip" }
            return
        }
        GLog.d(TAG, 5) { "[faceResolutionFinished] isExpressionOptimized: $isExpressionOptimized" }
        val optState = GroupPhotoOptState()
        optState.resolutionOptState = 1
        optState.expressionOptState = if (isExpressionOptimized) 1 else 0
        editorGroupPhotoState?.cacheOptimizedFaceResult(result, optState)
    }

    /**
     * Stores the code first. A toast appears only when the editor is not exiting, the user has not
     * skipped the expression hint (set by cancelOptimize), and no optimization is running. Each of
     * codes 0 to 4 has its own toast; any other code shows nothing.
     */
    internal fun handleExpressionErrorCode(errorCode: Int) {
        errorMessage = errorCode
        if (editorGroupPhotoState?.isExiting == true) {
            GLog.d(TAG, 5) { "[handleExpressionErrorCode] editor is exiting, skip" }
        } else if (!expressionHintSkipped && !isOptimizing) {
            when (errorCode) {
                0 -> ToastUtil.showShortBidirectionalToast(R.string.picture_editor_group_photo_expression_no_result_toast_v2)
                1 -> ToastUtil.showShortToast(R.string.picture_editor_group_photo_expression_generation_failed)
                2 -> ToastUtil.showShortBidirectionalToast(R.string.picture_editor_group_photo_expression_identify_fail_toast)
                3 -> ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_network_disconnected)
                4 -> ToastUtil.showShortToast(R.string.picture_editor_group_photo_expression_no_close_result_toast)
                else -> {
                }
            }
        } else {
            GLog.w(TAG, 3) { "[handleExpressionErrorCode] hint skipped or still optimizing, no toast" }
        }
    }

    /**
     * Create the menu list and its adapter, depending on whether expression optimization is supported.
     */
    internal fun initListView() {
        // The menu is built from one of two sets of resource arrays. The full set is used only
        // when both the device and the image support expression optimization; otherwise the v1 set
        // is used. updateListViewSelectState and hasFaceSRItemSelected rely on the same split to
        // find item positions.
        val listView: EditorLinearListView = mToolBarContainer.findViewById(R.id.editor_group_photo_tool_lv)
        var idArray = R.array.picture3d_editor_array_group_photo_id_array_v1
        var iconArray = R.array.picture3d_editor_array_group_photo_icon_array_v1
        var textArray = R.array.picture3d_editor_array_group_photo_text_array_v1
        if (editorGroupPhotoState?.isSupportExpressionOpt == true &&
            editorGroupPhotoState?.isImageSupportExpressionOpt == true
        ) {
            idArray = R.array.picture3d_editor_array_group_photo_id_array
            iconArray = R.array.picture3d_editor_array_group_photo_icon_array
            textArray = R.array.picture3d_editor_array_group_photo_text_array
        }
        val adapter = GroupPhotoMenuAdapter(
            mContext,
            EditorUIConfig.initEditorMenuAdapterData(mContext, idArray, iconArray, textArray)
        )
        // Selection, deselection and plain clicks all go through MenuItemClickListener.
        adapter.setItemClickListener(MenuItemClickListener())
        menuAdapter = adapter
        listView.setAdapter(adapter)
        listView.setOverScrollEnable(false)
        mListView = listView
        // The list starts disabled; setMenuEnabled(true) unlocks it once an optimization flow
        // ends.
        listView.isEnabled = false
        mTitleBarView?.setTitleAndButtonMarquee()
    }

    /**
     * Only a false value acts: processing-state UI is undone at once on the UI thread. True leaves
     * the current state as it is.
     */
    internal fun notifyOptimizationCanOperate(canOperate: Boolean) {
        if (!canOperate) {
            runOnUiThreadImmediate {
                exitOptimizeProcessingState()
            }
        }
    }

    /**
     * Rotates the bitmap by rotationDegree, then scales it toward a quarter of each side. For
     * example, a 4000x3000 bitmap at 90 degrees becomes 3000x4000 and is scaled toward 750x1000.
     * The scaled bitmap is asserted non-null before it goes to the animation manager.
     */
    internal fun setCleanFaceBitmap(bitmap: Bitmap) {
        val startTime = System.currentTimeMillis()
        val rotatedBitmap = BitmapUtils.rotateBitmap(bitmap, rotationDegree, false)
        val scaledBitmap =
            BitmapUtils.scaleToSuggestSize(rotatedBitmap, rotatedBitmap.width / 4, rotatedBitmap.height / 4, 2)
        GLog.d(TAG, 3) { "[setCleanFaceBitmap] cost: ${System.currentTimeMillis() - startTime}ms" }
        animationManager.setCleanFaceBitmap(scaledBitmap!!)
    }

    /**
     * Runs its body once, guarded by needSetOriginSize. Orientation goes through
     * floorModeByDegree360 and falls back to 0 with no state. The resulting degree is stored for
     * later rotations, and the original size for that degree is sent to the animation manager, or
     * 1x1 when there is no state.
     */
    internal fun shouldSetOriginBitmapSize() {
        if (needSetOriginSize) {
            val degree = editorGroupPhotoState?.getOrientation()?.let {
                AppConstants.Degree.floorModeByDegree360(it.toInt())
            } ?: 0
            rotationDegree = degree
            val size = editorGroupPhotoState?.getOriginBitmapSize(degree) ?: Size(1, 1)
            animationManager.setOriginImageSize(size.width, size.height)
            needSetOriginSize = false
        }
    }

    /**
     * Uses only faces whose error is 0 and whose rect is present. Each rotated rect is flattened
     * as left, top, right, bottom, so two valid faces give eight floats. With no valid face the
     * content is cleared and the callback runs at once, because no animation will start to finish
     * it.
     */
    internal fun startFaceFocusHighlightAnimation(onAnimationFinish: () -> Unit) {
        animationFinishCallback = onAnimationFinish
        val rectValues = ArrayList<Float>()
        for (face in bestFaces) {
            if (face.error == 0) {
                val rect = face.rect?.let { rotateFaceRect(it) }
                if (rect != null) {
                    rectValues.add(rect.left.toFloat())
                    rectValues.add(rect.top.toFloat())
                    rectValues.add(rect.right.toFloat())
                    rectValues.add(rect.bottom.toFloat())
                }
            }
        }
        if (rectValues.isEmpty()) {
            clearContent()
            onAnimationFinish()
            GLog.e(TAG, 3) { "[startFaceFocusHighlightAnimation] no valid face rect" }
        } else {
            animationManager.startFaceFocusHighlightAnimation(rectValues.toFloatArray())
        }
    }

    /**
     * Delegates to the animation manager; no face data is needed for this animation.
     */
    internal fun startFaceRepairAnimation() {
        animationManager.startFaceRepairAnimation()
    }

    /**
     * Uses the original face list from the state instead of bestFaces, with no error filter, and
     * flattens each rotated rect as four floats. An empty or missing list clears the content and
     * calls the finish callback directly.
     */
    internal fun startFaceScanHighlightAnimation(onAnimationFinish: () -> Unit) {
        animationFinishCallback = onAnimationFinish
        val rectValues = ArrayList<Float>()
        editorGroupPhotoState?.getOriginFaceList()?.forEach { rect ->
            val rotatedRect = rotateFaceRect(rect)
            rectValues.add(rotatedRect.left.toFloat())
            rectValues.add(rotatedRect.top.toFloat())
            rectValues.add(rotatedRect.right.toFloat())
            rectValues.add(rotatedRect.bottom.toFloat())
        }
        if (rectValues.isEmpty()) {
            GLog.e(TAG, 3) { "[startFaceScanHighlightAnimation] no origin face rect" }
            clearContent()
            onAnimationFinish()
        } else {
            animationManager.startFaceScanHighlightAnimation(rectValues.toFloatArray())
        }
    }

    /**
     * Delegates to the animation manager; takes no rectangles.
     */
    internal fun startPhotoDetectAnimation() {
        animationManager.startPhotoDetectAnimation()
    }

    /**
     * The layout is refreshed before the views become visible so they appear in place. INVISIBLE,
     * not GONE, keeps their space reserved.
     */
    private fun updateHintWatermarkVisibility(isVisible: Boolean) {
        if (isVisible) {
            updateHintLayout()
        }
        hintTextView?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        hintImageView?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * With the full menu, expression and resolution items are found at their GPOptimizationOption
     * positions. If the expression item is missing, the method returns before updating the
     * resolution item. With the v1 menu, the resolution item is assumed to be at index 0.
     */
    private fun updateListViewSelectState(optionState: GroupPhotoOptState) {
        if (editorGroupPhotoState?.isSupportExpressionOpt == true &&
            editorGroupPhotoState?.isImageSupportExpressionOpt == true
        ) {
            // No adapter yet, meaning initListView has not run, so there is nothing to mark.
            val menuData = menuAdapter?.data ?: return
            val expressionOptMenuData =
                menuData[GPOptimizationOption.OPTION_EXPRESSION.pos] as EditorMenuItemViewData?
            if (expressionOptMenuData == null) {
                GLog.w(TAG, 3) { "[updateListViewSelectState] cant find menuData [expressionOptState]! update skip!" }
                return
            }
            expressionOptMenuData.isSelected = optionState.isExpressionOptShowing()
            menuAdapter?.updateItemView(GPOptimizationOption.OPTION_EXPRESSION.pos)
            val resolutionOptMenuData =
                menuData[GPOptimizationOption.OPTION_RESOLUTION.pos] as EditorMenuItemViewData?
            if (resolutionOptMenuData == null) {
                GLog.w(TAG, 3) { "[updateListViewSelectState] cant find menuData [resolutionOptState]! update skip!" }
                return
            }
            resolutionOptMenuData.isSelected = optionState.isResolutionOptShowing()
            menuAdapter?.updateItemView(GPOptimizationOption.OPTION_RESOLUTION.pos)
            return
        }
        val resolutionMenuData =
            (menuAdapter?.data?.get(0) as EditorMenuItemViewData?)
        if (resolutionMenuData == null) {
            GLog.w(TAG, 3) { "[updateListViewSelectState] cant find menuData [resolutionOptState]! update skip!" }
        } else {
            resolutionMenuData.isSelected = optionState.isResolutionOptShowing()
            menuAdapter?.updateItemView(0)
        }
    }

    /**
     * If it's the first time to use, click to enter the group photo function,
     * then show the guide dialog, and set it to be introduced.
     *
     */
    fun showFirstUseIntroduction() {
        // The config flag defaults to true, so the guide shows until the settings ability records
        // the introduction. The ability is closed by use after marking.
        if (ConfigAbilityWrapper.getBoolean("first_using_group_photo_introduce", true, false)) {
            showGuideDialog()
            (mContext.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java).use {
                it?.markGroupPhotoIntroduced()
            }
        } else {
            GLog.w(TAG, 3) { "[showFirstUseIntroduction] group photo has been introduced, skip" }
        }
    }

    /**
     * Clears the animation, queued expression tasks and the pre-handle timeout watcher before
     * anything else. A running optimization is cancelled on both paths, and the skip flag for the
     * option shown in the state view is set so its later hint stays quiet. If nothing is running
     * yet, the post-photo-load queue is replaced with a single exit task, so automatic flows
     * queued by onViewCreated do not start. Touch is re-enabled in both cases.
     */
    @UiThread
    internal fun cancelOptimize() {
        clearContent()
        editorGroupPhotoState?.expressionOptTaskStack?.clear()
        editorGroupPhotoState?.clearPreHandleTimeoutWatcher()
        if (isOptimizing) {
            GLog.d(TAG, 5) { "[cancelOptimize] cancel the ongoing optimization" }
            editorGroupPhotoState?.cancelExpressionOpt()
            editorGroupPhotoState?.cancelResolutionOptimize(false)
            when (stateView?.tipOption) {
                GPOptimizationOption.OPTION_RESOLUTION -> {
                    resolutionHintSkipped = true
                }

                GPOptimizationOption.OPTION_EXPRESSION -> {
                    expressionHintSkipped = true
                }

                else -> {
                }
            }
            isOptimizing = false

            if (stateView != null && stateView?.visibility == View.VISIBLE) {
                hideStateView() // remove state view
            }
            // Menu re-enabling waits 50 ms on the root view's queue instead of happening at once.
            mRootView.postDelayed({ setMenuEnabled(true) }, 50L)
        } else {
            editorGroupPhotoState?.taskStackAfterPhotoLoadTask?.apply {
                clear()
                push(Runnable {
                    exitOptimizeProcessingState()
                })
            }
        }
        hideStateView() // remove state view
        editorGroupPhotoState?.isCanTouchable = true
    }

    /**
     * Clear the contents
     */
    fun clearContent() {
        animationManager.clearContent()
    }

    /**
     * The animation display rect is recomputed only when the layout bounds changed.
     */
    override fun dealOnPostLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.dealOnPostLayout(changed, left, top, right, bottom)
        if (changed) {
            updateImageRect()
        }
    }

    @UiThread
    internal fun exitOptimizeProcessingState() {
        setMenuEnabled(true)
        if (stateView != null && stateView?.visibility == View.VISIBLE) {
            hideStateView() // remove state view
        }
        editorGroupPhotoState?.isCanTouchable = true
    }

    /**
     * Destroy the Render Thread.
     */
    fun exitRenderThread() {
        animationManager.exitRenderThread()
    }

    override fun getFunctionMenu(): EditorLinearListView = mListView

    override fun getTitle(): Int = R.string.picture_editor_group_photo_title

    override fun getToolBarContainerHeightWidthDimenId(): Int = R.dimen.picture3d_group_photo_container_bar_height

    override fun getToolBarContainerWidthDimenId(): Int = R.dimen.picture3d_group_photo_container_bar_width

    override fun getActionBarTextColor(): Int = R.color.picture3d_editor_ai_text_selector

    /**
     * Get the display rect's top and bottom of displayed group photo.
     */
    internal val displayRectTopBottom: Pair<Int, Int>
        get() {
            val compareButtonTop = mCompareButton.top
            val tipViewBottom =
                if (interactiveTipsView == null) {
                    GLog.w(TAG, 3) { "[displayRectTopBottom] interactiveTipsView is null" }
                    0
                } else {
                    interactiveTipsView?.bottom ?: 0
                }
            return Pair(tipViewBottom, compareButtonTop)
        }

    /**
     * Hide stateview.
     */
    fun hideStateView() {
        stateView?.hide()
    }

    /**
     * To start both automatic optimization & first time to introduce the feature.
     */
    @UiThread
    fun startAutoOptimizationAndIntroductionFlow(
        optType: GPOptimizationOption,
        canOperateOptimization: ((Boolean) -> Unit)
    ) {
        when (optType) {
            GPOptimizationOption.OPTION_RESOLUTION -> {
                editorGroupPhotoState?.checkPhotoOptimizedStateAndInvoke { _, _ ->
                    enterOptimizeProcessingState(GPOptimizationOption.OPTION_RESOLUTION)
                    canOperateOptimization(true)
                }
            }

            GPOptimizationOption.OPTION_EXPRESSION -> {
                editorGroupPhotoState?.checkPhotoOptimizedStateAndInvoke { _, _ ->
                    enterOptimizeProcessingState(GPOptimizationOption.OPTION_EXPRESSION)
                    canOperateOptimization(true)
                }
            }

            else -> {
            }
        }
        showFirstUseIntroduction()
    }

    /**
     * When the state says saving must be disabled, the save button is hidden outright instead of
     * being enabled or disabled by the base class.
     */
    override fun updateDoneButton(enable: Boolean) {
        val shouldDisableSave = editorGroupPhotoState?.shouldDisableSave() ?: false
        if (shouldDisableSave) {
            mTitleBarView.setSaveButtonVisible(false)
        } else {
            super.updateDoneButton(enable)
        }
    }

    /**
     * Place the compare button above the title bar in portrait, non-multi-window mode.
     */
    internal fun updateCompareButtonLayout() {
        // Applied only in portrait outside multi-window: the button is pinned to the end edge just
        // above the title bar container. Other modes keep the button's current layout params.
        if (!EditorUIConfig.isEditorLandscape(mPictureContext.getCurrentAppUiConfig()) && !mPictureContext.isInMultiWindow()) {
            mCompareButton?.apply {
                val lp =
                    RelativeLayout
                        .LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                lp.addRule(RelativeLayout.ALIGN_PARENT_END)
                lp.addRule(RelativeLayout.ABOVE, mTitleBarContainer.id)
                lp.setMarginEnd(mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_compare_button_margin_end))
                lp.bottomMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_compare_button_margin_bottom)
                layoutParams = lp
            }
        }
    }

    /**
     * @see EditorNavigateUIController.onUiConfigChanged
     */
    override fun onUiConfigChanged(
        activity: BaseActivity,
        changeType: Int,
        uiConfig: EditorAppUiConfig
    ) {
        // The updates are posted so they run after the base class has applied the new
        // configuration. The hint and state views are centred on the preview area, so the preview
        // margins are set before them.
        super.onUiConfigChanged(activity, changeType, uiConfig)
        post {
            updateToolBarContainerBottomMargin()
            updatePreviewAreaMargin()
            updateCompareButtonLayout()
            updateHintLayout()
            updateInteractiveTipsLayout()
            updateStateViewLayout()
        }
    }

    /**
     * Orientation picks the toolbar layout; the landscape layout is used when EditorUIConfig
     * reports the editor as landscape.
     */
    override fun getToolbarLayoutId(uiConfig: AppUiResponder.AppUiConfig): Int =
        if (EditorUIConfig.isEditorLandscape(uiConfig)) {
            R.layout.picture3d_editor_group_photo_toolbar_landscape
        } else {
            R.layout.picture3d_editor_group_photo_toolbar
        }

    /**
     * Update prompt layout according to current screen orientation.
     */
    internal fun updateHintLayout() {
        // Landscape: width is capped at the preview width plus a margin and centred on the
        // preview's on-screen centre. For example, a preview 1000 wide with a margin of 40 caps a
        // 1200-wide hint at 1040; with a preview centre x of 700 the left margin is 700 - 520 =
        // 180. The cap uses the view's current width, so it depends on an earlier layout pass.
        val isLandscape = EditorUIConfig.isEditorLandscape(mPictureContext.getCurrentAppUiConfig())
        hintView?.let { view ->
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.ABOVE, mTitleBarContainer.id)
            if (isLandscape) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                val maxLength = mPreviewArea.width + mResources.getDimensionPixelSize(
                    R.dimen.picture3d_editor_group_photo_hint_width_margin_landscape
                )
                val displayWidth = if (view.width > maxLength) maxLength else view.width

                layoutParams.width = displayWidth
                val rectF = Rect()
                mPreviewArea.getGlobalVisibleRect(rectF)
                val centerViewX = rectF.centerX()
                layoutParams.leftMargin = centerViewX - displayWidth / 2
                layoutParams.height =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height_landscape)
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // A negative margin equal to the title bar container's top padding lets the hint
                // overlap that padding.
                layoutParams.bottomMargin = -mTitleBarContainer.paddingTop
                layoutParams.height =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_hint_height)
            }
            view.layoutParams = layoutParams
        }
    }

    /**
     * Returns true if FaceSR related menu item is selected.
     */
    internal fun hasFaceSRItemSelected(): Boolean {
        // Uses the same position rule as updateListViewSelectState: the resolution option's
        // position in the full menu, index 0 in the v1 menu. Returns false when the item cannot be
        // found.
        if (editorGroupPhotoState?.isSupportExpressionOpt == true &&
            editorGroupPhotoState?.isImageSupportExpressionOpt == true
        ) {
            val menuData =
                (menuAdapter?.data?.get(GPOptimizationOption.OPTION_RESOLUTION.pos) as EditorMenuItemViewData?)
            if (menuData != null) {
                return menuData.isSelected
            }
            GLog.w(
                "GroupPhoto",
                TAG,
                5,
                "[hasFaceSRItemSelected] groupPhotoMenuAdapter?.data?.get is null. false will be returned!"
            )
            return false
        }
        val menuData = (menuAdapter?.data?.get(0) as EditorMenuItemViewData?)
        return if (menuData != null) {
            menuData.isSelected
        } else {
            GLog.w(
                "GroupPhoto",
                TAG,
                5,
                "[hasFaceSRItemSelected] cant find menuData [resolutionOptState]! update skip!"
            )
            false
        }
    }

    /**
     * INVISIBLE keeps every widget's space in the layout, so showing them again does not shift the
     * others. Only the compare button is hidden through setVisible.
     */
    internal fun hideAllUIWidgets() {
        mCompareButton.setVisible(false)
        hintTextView?.visibility = View.INVISIBLE
        hintImageView?.visibility = View.INVISIBLE
        stateView?.visibility = View.INVISIBLE
        interactiveTipsView?.visibility = View.INVISIBLE
    }

    /**
     * Update state view layout according to current screen orientation.
     */
    internal fun updateStateViewLayout() {
        // Width is the progress-capsule dimension in both orientations. In landscape the left
        // margin centres a view of the state-layout width on the preview centre: with a preview
        // centre x of 700 and a width of 400, the margin is 500. In portrait the view is centred
        // horizontally above the title bar container.
        val isLandscape = EditorUIConfig.isEditorLandscape(mPictureContext.getCurrentAppUiConfig())
        stateView?.let { view ->
            val layoutParams = RelativeLayout.LayoutParams(
                mResources.getDimensionPixelSize(R.dimen.picture3d_progress_capsule_width),
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            if (isLandscape) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.ABOVE, mTitleBarContainer.id)
                val rectF = Rect()
                mTitleBarView.getGlobalVisibleRect(rectF)
                layoutParams.bottomMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_editor_capsule_state_margin_bottom_landscape)

                val viewWidth =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_state_layout_width)
                val rectF2 = Rect()
                mPreviewArea.getGlobalVisibleRect(rectF2)
                val centerViewX = rectF2.centerX()
                layoutParams.leftMargin = centerViewX - viewWidth / 2
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.addRule(RelativeLayout.ABOVE, mTitleBarContainer.id)
                layoutParams.bottomMargin =
                    mResources
                        .getDimensionPixelSize(R.dimen.picture3d_progress_capsule_state_layout_margin_bottom)
            }
            view.layoutParams = layoutParams
        }
    }

    /**
     * Rotate a face rect of the original bitmap by the current rotation degree.
     */
    private fun rotateFaceRect(rect: Rect): Rect {
        // Works on a copy, so the caller's rect is never changed; with no original bitmap the copy
        // is returned unrotated. Width and height are read before any field changes because the
        // assignments alter them. Degrees other than 90, 180 and 270 return the copy unchanged.
        val rotatedRect = Rect(rect)
        val bitmap = editorGroupPhotoState?.getOriginalBitmap() ?: return rotatedRect
        val width = rotatedRect.width()
        val height = rotatedRect.height()
        when (rotationDegree) {
            90 -> {
                // At 90 degrees on a bitmap 1000 high, rect (10, 20, 50, 80) becomes (920, 10,
                // 980, 50). top must take the old left before left is overwritten.
                rotatedRect.top = rotatedRect.left
                rotatedRect.left = bitmap.height - rotatedRect.bottom
                rotatedRect.right = rotatedRect.left + height
                rotatedRect.bottom = rotatedRect.top + width
            }

            180 -> {
                // At 180 degrees on an 800x1000 bitmap, rect (10, 20, 50, 80) becomes (750, 920,
                // 790, 980).
                rotatedRect.left = bitmap.width - rotatedRect.right
                rotatedRect.top = bitmap.height - rotatedRect.bottom
                rotatedRect.right = rotatedRect.left + width
                rotatedRect.bottom = rotatedRect.top + height
            }

            270 -> {
                // At 270 degrees on a bitmap 800 wide, rect (10, 20, 50, 80) becomes (20, 750, 80,
                // 790). left must take the old top before top is overwritten.
                rotatedRect.left = rotatedRect.top
                rotatedRect.top = bitmap.width - rotatedRect.right
                rotatedRect.right = rotatedRect.left + height
                rotatedRect.bottom = rotatedRect.top + width
            }
        }
        return rotatedRect
    }

    /**
     * Show the state view on the root view.
     *
     * @param optionState state of current optimization option.
     */
    fun showStateView(optionState: GPOptimizationOption) {
        // The view is created once, added to the root invisible, and given the cancel listener. It
        // is created even while exiting, but it is shown only when not exiting.
        if (stateView == null) {
            val width =
                mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_state_layout_width)
            val height =
                mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_state_layout_height)
            val layoutParams = RelativeLayout.LayoutParams(width, height)
            stateView = GroupPhotoStateView(mContext).apply {
                visibility = View.INVISIBLE
            }
            mRootView.addView(stateView, layoutParams)
            stateView?.setActionNextClickListener(tipsClickListener)
        }
        if (editorGroupPhotoState?.isExiting == true) {
            return
        }
        // Shown only when currently invisible, so repeated calls during one optimization do not
        // restart it. The layout is set after show so the final position replaces the
        // creation-time params.
        if (stateView != null && stateView?.visibility == View.INVISIBLE) {
            stateView?.show(optionState)

            updateStateViewLayout()
        }
    }

    internal fun showGuideDialog() {
        // The expression-support flag controls which content the guide builder shows. The OK
        // button has no listener, so it only dismisses the dialog.
        val addGroupPhoto = editorGroupPhotoState?.isSupportExpressionOpt ?: false
        GroupPhotoGuideDialogBuilder(addGroupPhoto, mContext).apply {
            setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, null)
        }.show()
    }

    /**
     * Relays menu events to the optimization flow. Being an inner class, it reads and writes the
     * controller's flags directly.
     */
    inner class MenuItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {

        /**
         * A non-selectable item gets a toast, but the first-click timing is still recorded. The
         * interval is measured once, from the page's editor start time, and is skipped with a
         * warning if that time is missing.
         */
        override fun onItemClick(view: View?, position: Int, itemData: EditorMenuItemViewData?) {
            val menuItemData = itemData as EditorMenuItemViewData?
            if (menuItemData != null && !menuItemData.isSelectable) {
                ToastUtil.showShortBidirectionalToast(R.string.picture_editor_group_photo_only_supports_prefix_shot)
            }
            if (firstItemClick) {
                firstItemClick = false
                val startEditorTime = editorGroupPhotoState?.editablePhotoPage?.startEditorTime
                startEditorTime?.let {
                    intervalClickTime = GLog.getTime(startEditorTime.toLong())
                } ?: GLog.w(TAG, 3, "<onItemClick> startEditorTime is null!")
            }
        }

        /**
         * Resolution items clear resolutionHintSkipped, then hop to a work thread and post back to
         * the view before entering the processing state, so entry happens on a later UI-thread
         * turn. The expression item first needs permission; on refusal, updateUIAttributes
         * re-applies currentOptState, which resets the item's selection to match the stored state.
         */
        override fun onItemSelected(view: View?, position: Int, itemData: EditorMenuItemViewData?) {
            val menuData = itemData as EditorMenuItemViewData?
            when (view?.id) {
                R.id.picture_editor_group_photo_subtract,
                R.id.picture_editor_group_photo_ultra_definition -> {
                    resolutionHintSkipped = false
                    runOnWorkThread {
                        view?.post { enterOptimizeProcessingState(GPOptimizationOption.OPTION_RESOLUTION) }
                    }
                }

                R.id.picture_editor_group_photo_bright_eyes -> {
                    checkGroupPhotoPermission(
                        { enterOptimizeProcessingState(GPOptimizationOption.OPTION_EXPRESSION) },
                        { updateUIAttributes(currentOptState) }
                    )
                }
            }
        }

        /**
         * The menu stays disabled from the moment an option is turned off until the state's close
         * call reports back through the callback, which blocks a second toggle while closing runs.
         */
        override fun onItemUnselected(view: View?, position: Int, itemData: EditorMenuItemViewData?) {
            val menuData = itemData as EditorMenuItemViewData?
            when (view?.id) {
                R.id.picture_editor_group_photo_subtract,
                R.id.picture_editor_group_photo_ultra_definition -> {
                    setMenuEnabled(false)

                    editorGroupPhotoState?.closeResolutionOptimize {
                        setMenuEnabled(true)
                    }
                }

                R.id.picture_editor_group_photo_bright_eyes -> {
                    setMenuEnabled(false)
                    editorGroupPhotoState?.closeExpressionOptimized {
                        setMenuEnabled(true)
                    }
                }
            }
        }
    }

    /**
     * The list, every adapter item and the tips button are switched together, so the tips dialog
     * cannot open while the menu is locked.
     */
    @UiThread
    private fun setMenuEnabled(enable: Boolean) {
        mListView.isEnabled = enable
        menuAdapter?.setItemEnable(enable)
        tipsButton?.isEnabled = enable
    }

    /**
     * -1 and -3 show the same saving-failure toast and -2 shows the low-memory toast; any other
     * code shows nothing.
     */
    internal fun saveFileFail(errorCode: Int) {
        when (errorCode) {
            -3 -> ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_saving_failure)
            -2 -> ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_collage_low_memory_to_save)
            -1 -> ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_saving_failure)
            else -> {
            }
        }
    }

    /**
     * Update hint and button views.
     *
     * @param optionState optimization option state
     */
    fun updateUIAttributes(optionState: GroupPhotoOptState) {
        // Runs on the UI thread and does nothing while exiting. The compare button's visibility
        // and the done button's enabled state both follow hasModified. currentOptState is copied
        // last, so the stored state only changes once the UI reflects it.
        runOnUiThread {
            if (editorGroupPhotoState?.isExiting == true) {
                GLog.d(TAG, 5) { "[updateUIAttributes] editor is exiting, skip. optState: $optionState" }
                return@runOnUiThread
            }
            val showCompareBtn = editorGroupPhotoState?.hasModified() ?: false
            updateHintWatermarkVisibility(optionState.isAnyOptimizationShowing())
            updateListViewSelectState(optionState)

            updateCompareButtonLayout()
            mCompareButton.setVisible(showCompareBtn)
            updateDoneButton(showCompareBtn)

            currentOptState.setTo(optionState)
        }
    }

    /**
     * Update the interactive tips view layout according to current screen orientation.
     */
    internal fun updateInteractiveTipsLayout() {
        // Landscape places the tips view to the left of the tool bar container; portrait pins it
        // to the end edge. Each orientation uses its own top margin.
        val isLandscape = EditorUIConfig.isEditorLandscape(mPictureContext.getCurrentAppUiConfig())
        interactiveTipsView?.let { view ->
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (isLandscape) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, mToolBarContainer.id)
                layoutParams.rightMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_right)
                layoutParams.topMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_top_landscape)
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.setMarginEnd(
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_end)
                )
                layoutParams.topMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_interactive_tips_margin_top)
            }
            view.layoutParams = layoutParams
        }
    }

    /**
     * Order matters: margins are set, then the tips and hint views are inflated against the root
     * without attaching and laid out before being added, then the hint text is chosen. After that
     * the list is built once the state's check calls back, an automatic flow is queued for after
     * the photo loads, callbacks are registered, and the animation manager is started on the root
     * view.
     */
    override fun onViewCreated() {
        updateToolBarContainerBottomMargin()

        updatePreviewAreaMargin()

        interactiveTipsView =
            LayoutInflater.from(mContext)?.inflate(
                R.layout.picture3d_editor_group_photo_interactive_view,
                mRootView, false
            )
        updateInteractiveTipsLayout()

        // Added only if the inflated view has no parent yet, which prevents adding the same view
        // twice.
        if (mRootView != null && interactiveTipsView?.parent == null) {
            mRootView.addView(interactiveTipsView)
        }

        val tipsView =
            interactiveTipsView?.findViewById<ImageButton>(R.id.tips_btn)
        tipsView?.setOnClickListener { showGuideDialog() }
        tipsButton = tipsView
        EditorAnimationUtils.startAlphaAnimation(
            interactiveTipsView, true,
            133, 217, AnimationHelper.PHOTO_ALPHA_INTERPOLATOR, null
        )

        // Stays disabled until setMenuEnabled(true) runs at the end of an optimization flow.
        tipsButton?.isEnabled = false

        hintView = LayoutInflater.from(mContext)?.inflate(
            R.layout.picture3d_editor_group_photo_hint_view,
            mRootView, false
        )

        if (mRootView != null && hintView?.parent == null) {
            mRootView.addView(hintView)
        }

        val hintTextView =
            hintView?.findViewById<SuitableSizeTextView>(R.id.editor_group_photo_hint_tv)
        // The hint starts invisible; updateHintWatermarkVisibility shows it when any optimization
        // is showing.
        hintTextView?.visibility = View.INVISIBLE
        this.hintTextView = hintTextView

        val hintImageView =
            hintView?.findViewById<ImageView>(R.id.editor_group_photo_hint_iv)
        hintImageView?.visibility = View.INVISIBLE
        this@EditorGroupPhotoUIController.hintImageView = hintImageView

        // The configured product brand selects the hint text and icon. For one brand the text also
        // depends on the region flag. Any brand not matched uses the default text and icon.
        when (ConfigAbilityWrapper.getString("product_brand")) {
            ProductBrand.ONEPLUS_BRAND.brand -> {
                hintTextView?.text = if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
                    Html.fromHtml(
                        mResources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                } else {
                    Html.fromHtml(
                        mResources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus_new),
                        Html.FROM_HTML_MODE_LEGACY
                    )
                }
                hintImageView?.setImageResource(R.drawable.ic_generic_ai_generation)
            }

            ProductBrand.REALME_BRAND.brand -> {
                hintTextView?.text = Html.fromHtml(
                    mResources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_realme_next),
                    Html.FROM_HTML_MODE_LEGACY
                )
                hintImageView?.setImageResource(R.drawable.ic_generic_realme_ai_generation)
            }

            else -> {
                hintTextView?.text = Html.fromHtml(
                    mResources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oppo),
                    Html.FROM_HTML_MODE_LEGACY
                )
                hintImageView?.setImageResource(R.drawable.ic_generic_ai_generation)
            }
        }
        // The menu is built only when the state's optimized-state check calls back. With no state,
        // no list is built here.
        editorGroupPhotoState?.checkPhotoOptimizedStateAndInvoke { _, _ -> initListView() }
        // needAutoExecType picks which single task goes onto the post-photo-load queue: automatic
        // face resolution, automatic expression repair, or just the first-use introduction (after
        // the optimized-state check when expression is supported). cancelOptimize may later
        // replace this queue.
        val taskStack = editorGroupPhotoState?.run {
            GLog.d(TAG, 3) { "[onViewCreated] needAutoExecType: $needAutoExecType" }
            when (needAutoExecType) {
                "faceResolution" -> {
                    GLog.d(TAG, 3) { "[onViewCreated] auto start face resolution" }
                    taskStackAfterPhotoLoadTask.push(Runnable {
                        startAutoOptimizationAndIntroductionFlow(GPOptimizationOption.OPTION_RESOLUTION) {
                            notifyOptimizationCanOperate(it)
                        }
                    })
                }

                "closeEyesRepair" -> {
                    GLog.d(TAG, 3) { "[onViewCreated] auto start close eyes repair" }
                    taskStackAfterPhotoLoadTask.push(Runnable {
                        startAutoOptimizationAndIntroductionFlow(GPOptimizationOption.OPTION_EXPRESSION) {
                            notifyOptimizationCanOperate(it)
                        }
                    })
                }

                else -> {
                    if (isSupportExpressionOpt) {
                        GLog.d(TAG, 3) { "[onViewCreated] expression optimization supported" }
                        taskStackAfterPhotoLoadTask.push(Runnable {
                            checkPhotoOptimizedStateAndInvoke { _, _ ->
                                showFirstUseIntroduction()
                            }
                        })
                    } else {
                        GLog.w(TAG, 3) { "[onViewCreated] expression optimization not supported" }
                        taskStackAfterPhotoLoadTask.push(Runnable {
                            showFirstUseIntroduction()
                        })
                    }
                }
            }
        }
        // run is skipped when there is no group-photo state, which leaves taskStack null.
        if (taskStack == null) {
            GLog.w(TAG, 3) { "[onViewCreated] editor group photo state is null, no task pushed" }
        }

        editorGroupPhotoState?.setFaceResolutionStateCallback(groupPhotoStatusCallback)
        editorGroupPhotoState?.setExpressionOptStateCallback(expressionResultCallback)

        animationManager.initialize(mRootView)
        animationManager.setAnimationStatusListener(animationStatusListener)
    }

    /**
     * Update the margin of the preview image and animation.
     *
     */
    internal fun updatePreviewAreaMargin() {
        // Multi-window keeps whatever margins the preview already has.
        val uiConfig = mPictureContext.getCurrentAppUiConfig()
        val isInMultiWindow = uiConfig.isInMultiWindow.current as Boolean
        if (isInMultiWindow) {
            return
        }
        val isEditorLandscape = EditorUIConfig.isEditorLandscape(uiConfig)
        mPreviewArea?.apply {
            val layoutParams =
                layoutParams as ViewGroup.MarginLayoutParams
            // Each orientation has its own pair of top and bottom margins. Assigning layoutParams
            // back makes the change take effect.
            if (isEditorLandscape) {
                layoutParams.topMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_preview_area_margin_top_landscape)
                layoutParams.bottomMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_preview_area_margin_bottom_landscape)
            } else {
                layoutParams.topMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_preview_area_margin_top)
                layoutParams.bottomMargin =
                    mResources.getDimensionPixelSize(R.dimen.picture3d_group_photo_preview_area_margin_bottom)
            }
            this.layoutParams = layoutParams
        }
    }

    /**
     * Only portrait gets this bottom margin; landscape returns early.
     */
    internal fun updateToolBarContainerBottomMargin() {
        if (EditorUIConfig.isEditorLandscape(mPictureContext.getCurrentAppUiConfig())) {
            return
        }

        mToolBarContainer?.apply {
            val layoutParams =
                layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin =
                mResources.getDimensionPixelSize(R.dimen.picture3d_editor_group_photo_lv_margin_bottom)
            this.layoutParams = layoutParams
        }
    }

    /**
     * Update the display rect of the animation from the final drawing bound of the image.
     *
     */
    fun updateImageRect() {
        // The final drawing bound is asserted non-null and rejected if its left, top, width or
        // height is NaN. A valid bound is rounded to ints, for example a width of 1079.5 to 1080,
        // before it becomes the animation display rect. An invalid one is only logged, leaving the
        // previous rect.
        val displayRectF =
            mEditorState.gestureAnimator.finalDrawingOutBound!!.takeIf {
                !it.left.isNaN() &&
                    !it.top.isNaN() &&
                    !it.width().isNaN() &&
                    !it.height().isNaN()
            }
        displayRectF?.run {
            GLog.d(TAG, 5) { "[updateImageRect] displayRect: $displayRectF" }
            animationManager.setDisplayRect(
                left.roundToInt(),
                top.roundToInt(),
                width().roundToInt(),
                height().roundToInt()
            )
        } ?: run {
            GLog.w(TAG, 3, "updateImageRect invalid:${mEditorState.gestureAnimator.finalDrawingOutBound}")
        }
    }

    /**
     * Bridges the permission helper's two outcomes to the lambdas given to
     * checkGroupPhotoPermission.
     */
    interface GroupPhotoPermissionListener {
        fun onEnter()

        fun onRefuse()
    }

    companion object {
        const val OPTIMIZE_ITEM_POSITION_EXPRESSION = 0
        const val OPTIMIZE_ITEM_POSITION_RESOLUTION = 1
        private const val TAG = "EditorGroupPhotoUIController"
    }
}
