/*
 * Drives the on-screen part of the AI ID photo editing page: a loading overlay with a frame
 * animation, a full-size mask over the preview, a tab menu of size, beauty and background states,
 * an optional tips icon, and confirm dialogs for failures. Loading progress arrives through
 * updateLoadingStatus. It plays a one-time enter fade and locks the menu, then on finish fades the
 * overlay away, unlocks the menu and arms the tips icon. Exit runs in order: onExit,
 * onExitAnimStart, updateExitAnimByExit, endExitAnim. onExit records the flags that destroyView
 * reads to choose between a cancel fade and a full teardown, and isDestroyed and isExiting are
 * shared by the dialog, tips and pause guards.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.aiunit.vision.AiIdPhotoAnimationListener
import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.aiunit.vision.DialogButtonClickListener
import com.oplus.aiunit.vision.EnterAnimLog
import com.oplus.aiunit.vision.LoadingFinishAnimLogMessage
import com.oplus.aiunit.vision.StartExitAnimByCancelLog
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelMenuItemViewUpdater
import com.oplus.gallery.photoeditor.editingvvm.menu.EditingMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Views are built in onViewCreated and torn down in the second branch of destroyView; every view
 * field stays null until onViewCreated runs.
 */
class EditorAiIDPhotoUIController(
    context: PictureContext?, container: ViewGroup?, editorState: EditorBaseState?, initialRectF: RectF?
) : EditorNavigateUIController(context, container, editorState) {
    /**
     * Set once teardown begins, by endExitAnim or by the teardown branch of destroyView;
     * afterwards destroyView always takes the teardown path and no confirm dialog opens.
     */
    private var isDestroyed = false
    /**
     * Set by onExit; while true, pause is not forwarded to the base class and isTipsBlocked
     * returns true.
     */
    private var isExiting: Boolean = false
    /**
     * Set by onExit; when true, destroyView skips the cancel fade and tears down directly.
     */
    private var hasModified: Boolean = false
    /**
     * Last dialog shown, kept so a second one is not stacked while it is showing and so teardown
     * can cancel it.
     */
    private var confirmDialog: ConfirmDialog? = null
    /**
     * Receives false through onAnimationStatus when loading starts and true when loading finishes.
     */
    internal var dialogListener: DialogListener? = null
    /**
     * Root of the inflated loading overlay; it starts INVISIBLE and becomes VISIBLE on the first
     * loading status.
     */
    private var loadingLayout: ViewGroup? = null
    private var maskView: View? = null
    private var loadingAnimation: AnimationDrawable? = null
    internal val isAnimating = AtomicBoolean(false)
    /**
     * Looked up on every read, so it returns null before onViewCreated has set loadingLayout.
     */
    internal val animationView: View? get() = loadingLayout?.findViewById(R.id.loading_gif)
    internal val animationContainer: ViewGroup? get() = loadingLayout
    internal val frameAnimation: AnimationDrawable? get() = loadingAnimation
    private lateinit var menuAdapter: EditorMenuAdapter<EditorMenuItemViewData>
    private lateinit var menuData: List<EditorMenuItemViewData>
    /**
     * Latest size handed to enableBackgroundState; the tab click listener reads its template type
     * to pick the toast.
     */
    private var currentPhotoSize: PhotoSizeEntry? = null
    /**
     * Dismissed by hideTips only while showing; isTipsBlocked states when it must not open.
     */
    internal var tipsPopup: COUIToolTips? = null
    internal var tipsView: ImageView? = null
    /**
     * Enter, cancel and finish animator sets, kept so teardown can cancel them and drop their
     * listeners.
     */
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null
    private var listAnimatorSet: AnimatorSet? = null
    /**
     * Navigation bar color saved before it is made transparent for the exit fade; endExitAnim
     * restores it, and it stays null if no controls fade has started.
     */
    private var naviBarColor: Int? = null
    /**
     * Cleared after the first enter animation, so later loading statuses only restart the frame
     * animation.
     */
    private var shouldPlayEnterAnim = true
    /**
     * Resolved on first use by updateMenuEnable; falls back to the global context when mContext is
     * null.
     */
    private val defaultTextColorLazy = lazy {
        (mContext ?: ContextGetter.context).resources.getColor(
            com.oplus.gallery.basebiz.R.color.base_editor_menu_item_text_color, null
        )
    }
    private val disabledTextColorLazy = lazy {
        (mContext ?: ContextGetter.context).resources.getColor(
            com.oplus.gallery.basebiz.R.color.base_editor_menu_item_text_color_disable, null
        )
    }
    private val isPreviewing: AtomicBoolean = AtomicBoolean(true)
    private var beautyUpdater: BeautyModelMenuItemViewUpdater? = null
    /**
     * Every updater added here is started at the end of initMenuData.
     */
    private val updaters: MutableList<MenuItemViewUpdater> = ArrayList()
    override fun getToolBarContainerWidthDimenId(): Int =
        R.dimen.picture3d_editor_toolbar_width_landscape_default

    override fun getFunctionMenu(): EditorLinearListView? = mListView
    /**
     * Order matters: the overlay is inflated into the preview area before its views are looked up,
     * and the mask and tips are added before the loading status runs, so the enter fade finds
     * every view it animates. updateLoadingStatus calls updateMenuEnable, which reads the lateinit
     * menuAdapter, so it must come after initMenuData.
     */
    override fun onViewCreated() {
        mLayoutInflater.inflate(
            R.layout.picture3d_ai_id_photo_loading_layout, mPreviewArea, true
        )
        // Hidden so that updateLoadingStatus sees it as not visible and plays the enter fade on
        // its first call.
        loadingLayout = mPreviewArea?.findViewById<ViewGroup?>(R.id.idphoto_loading_layout)?.apply {
            this.visibility = View.INVISIBLE
        }
        // Null when the image's drawable is not an AnimationDrawable; every later use goes through
        // a safe call.
        loadingAnimation = loadingLayout?.findViewById<ImageView?>(
            R.id.loading_gif
        )?.drawable as? AnimationDrawable
        maskView = initMaskView()
        // The tips icon exists only when the feature flag is on; with it off, tipsView stays null
        // and every tips step is skipped.
        if (FeatureUtils.isAiIDPhotoSupportShowTips) {
            tipsView = initTipsViewToRootView()
            updateTipsMargin()
        }
        initMenuData()
        mTitleBarView?.updateButton(
            mContext.getString(R.string.picture3d_aiidphoto_done)
        )
        updateLoadingStatus(STATUS_LOADING)
    }

    /**
     * Builds the tab menu from three parallel resource arrays of ids, icons and labels; item order
     * follows the arrays, and the POSITION_ constants index into that order.
     */
    private fun initMenuData() {
        mListView =
            mToolBarContainer.findViewById<EditorLinearListView?>(R.id.preview_horizontal_list)?.apply {
                setOverScrollEnable(false)
            }
        menuData = EditorUIConfig.initEditorMenuAdapterData(
            mContext,
            R.array.picture3d_editor_array_aiidphoto_state_id_array,
            R.array.picture3d_editor_array_aiidphoto_state_icon_array,
            R.array.picture3d_editor_array_aiidphoto_state_text_array,
            0
        )
        // Clicks go through TabItemClickListener, which filters by item status and the background
        // rule before reaching the controller.
        menuAdapter = TabMenuAdapter(
            mContext,
            menuData
        ).apply {
            setItemClickListener(TabItemClickListener(this@EditorAiIDPhotoUIController))
        }
        mListView?.adapter = menuAdapter
        // Created after the adapter exists because it takes the adapter and the beauty tab id;
        // kept in beautyUpdater so getBeautyLoadingListener can expose its loading listener.
        BeautyModelMenuItemViewUpdater(menuAdapter, R.id.picture3d_editor_id_aiidphoto_tab_beauty)
            .apply {
                updaters.add(this)
                beautyUpdater = this
            }
        updaters.forEach { it.start() }
    }

    /**
     * Square icon pinned to the top-right corner of the default preview area and added to the root
     * view; it starts disabled, and updateLoadingStatus enables it when loading finishes.
     */
    private fun initTipsViewToRootView(): ImageView {
        val tip = ImageView(mContext).apply {
            setId(R.id.picture3d_ai_id_photo_tips)
            setImageResource(R.drawable.picture3d_aiidphoto_edit_tips_selector)
            layoutParams = RelativeLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.pciture3d_editor_menu_popu_tips_size),
                resources.getDimensionPixelOffset(R.dimen.pciture3d_editor_menu_popu_tips_size)
            ).apply {
                addRule(
                    RelativeLayout.ALIGN_TOP,
                    R.id.default_preview_area
                )
                addRule(
                    RelativeLayout.ALIGN_RIGHT,
                    R.id.default_preview_area
                )
            }
            isEnabled = false
            // Keeps the selector's own colors when the system forces dark mode.
            isForceDarkAllowed = false
        }
        addExtraViewToRootView(tip, false, true)
        return tip
    }

    /**
     * Picks the right margin by editor orientation; runs at creation and on every UI config
     * change. Nothing happens when tipsView is null or its params are not RelativeLayout params.
     */
    private fun updateTipsMargin() {
        (tipsView?.layoutParams as? RelativeLayout.LayoutParams)?.let {
            it.rightMargin =
                mContext.resources.getDimensionPixelOffset(
                    if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
                        R.dimen.picture3d_editor_aiidphoto_tips_margin_right_landscape
                    } else {
                        R.dimen.picture3d_editor_aiidphoto_tips_margin_right
                    }
                )
        }
    }

    /**
     * Full-size view in the editable background color, laid over the root view; faded in on enter
     * unless the page came from the camera, and faded out when loading finishes or the page is
     * cancelled.
     */
    private fun initMaskView(): View? {
        val mask = View(mContext).apply {
            layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            setBackgroundColor(
                resources.getColor(
                    R.color.picture3d_editor_background_editable,
                    null
                )
            )
        }
        addExtraViewToRootView(mask, false, false)
        return mask
    }

    /**
     * Only STATUS_LOADING and STATUS_FINISH do anything; any other value is ignored.
     */
    fun updateLoadingStatus(status: Int) {
        when (status) {
            STATUS_LOADING -> {
                // With a null overlay nothing animates, but the listener call and menu lock below
                // still run.
                loadingLayout?.let {
                    loadingAnimation?.start()
                    // After showDialog has hidden the overlay, a new loading status shows it again
                    // without replaying the enter fade, because shouldPlayEnterAnim is already
                    // false.
                    if (it.visibility != View.VISIBLE) {
                        it.visibility = View.VISIBLE
                        if (shouldPlayEnterAnim) {
                            // 入场动画
                            GLog.d(TAG, null, EnterAnimLog)
                            // The action bar and split menu fade only when currently visible.
                            mPictureContext?.getGLActionBarHelper()?.glActionBar?.apply {
                                if (this.visibility == View.VISIBLE) {
                                    startEditEnterAlphaAnimation()
                                }
                            }

                            mPictureContext?.getSplitMenuManager()?.glSplitMenu?.apply {
                                if (this.visibility == View.VISIBLE) {
                                    mPictureContext.getSplitMenuManager().glSplitMenu.startEditEnterAlphaAnimation()
                                }
                            }
                            // All enter fades share one curve and last 333 ms, except two. The
                            // mask runs 250 ms from alpha 0.2 to 1.0. The tips icon waits 200 ms
                            // first, so it ends at 533 ms.
                            val animList = ArrayList<Animator>()
                            tipsView?.let { tip ->
                                EditorAnimationUtils.createAlphaAnimator(
                                    tip,
                                    true,
                                    333,
                                    PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                                ).apply {
                                    this.startDelay = 200
                                }
                            }?.also { animList.add(it) }
                            animList.add(
                                EditorAnimationUtils.createAlphaAnimator(
                                    loadingLayout,
                                    true,
                                    333,
                                    PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                                )
                            )
                            animList.add(
                                EditorAnimationUtils.createAlphaAnimator(
                                    mToolBarContainer,
                                    true,
                                    333,
                                    PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                                )
                            )
                            // Camera entries skip the mask fade.
                            if (!isFromCamera()) {
                                animList.add(
                                    EditorAnimationUtils.createAlphaAnimator(
                                        maskView,
                                        0.2f,
                                        1.0f,
                                        250,
                                        PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                                    )
                                )
                            }
                            // Kept so destroyView can cancel it if teardown happens mid-fade.
                            showAnimatorSet =
                                EditorAnimationUtils.startAnimationSet(animList, AiIdPhotoAnimationListener(this, 0))
                            shouldPlayEnterAnim = false
                        }
                    }
                }
                // The menu stays locked while loading: every item is disabled and grayed.
                dialogListener?.onAnimationStatus(false)
                updateMenuEnable(false)
            }
            STATUS_FINISH -> {
                // Fades the overlay out with animation, then unlocks the menu and makes the tips
                // icon usable.
                hideLoadingView(true)
                dialogListener?.onAnimationStatus(true)
                updateMenuEnable(true)
                tipsView?.apply {
                    isEnabled = true
                    visibility = View.VISIBLE
                    // The check keeps the first dispatcher when a second FINISH status arrives.
                    if (!hasOnClickListeners()) {
                        setOnClickListener(ClickDispatcher(this@EditorAiIDPhotoUIController, 8))
                    }
                }
            }
        }
    }

    /**
     * The animated path fades the overlay and mask out over 333 ms while raising the menu list
     * from alpha 0.3 to 1.0. Only the immediate path sets the overlay INVISIBLE and stops the
     * frame animation.
     */
    private fun hideLoadingView(isAnim: Boolean) {
        GLog.d(TAG) { "[hideLoadingView] isAnim=$isAnim" }
        loadingLayout?.apply {
            if (isAnim) {
                GLog.d(TAG, null, LoadingFinishAnimLogMessage)
                val animList = ArrayList<Animator>()
                animList.add(
                    EditorAnimationUtils.createAlphaAnimator(
                        loadingLayout,
                        false,
                        333,
                        PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                    )
                )
                animList.add(
                    EditorAnimationUtils.createAlphaAnimator(
                        maskView,
                        false,
                        333,
                        PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                    )
                )
                animList.add(
                    EditorAnimationUtils.createAlphaAnimator(
                        mListView,
                        0.3f,
                        1.0f,
                        333,
                        PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                    )
                )
                listAnimatorSet =
                    EditorAnimationUtils.startAnimationSet(
                        animList,
                        AiIdPhotoAnimationListener(this@EditorAiIDPhotoUIController, 1)
                    )
            } else {
                this@apply.visibility = View.INVISIBLE
                loadingAnimation?.run {
                    if (isRunning) {
                        stop()
                    }
                }
            }
        }
    }

    /**
     * Does nothing after teardown, while a dialog is already showing, or when the activity is
     * finishing or destroyed. A resource id of 0 leaves that button out. Each button's click
     * listener receives the dialog type plus 0 for the negative button or 1 for the positive one.
     */
    private fun showConfirmDialog(
        dialogType: Int,
        titleResId: Int,
        positiveResId: Int,
        negativeResId: Int
    ) {
        if (isDestroyed || confirmDialog?.isShowing == true || isActivityGone()) {
            return
        }
        val builder = ConfirmDialog.Builder(mContext)
        // Not cancelable, so the dialog closes only through its buttons or teardown.
        builder.setCancelable(false).setTitle(titleResId)
        if (negativeResId != 0) {
            builder.setNegativeButton(negativeResId, DialogButtonClickListener(this, dialogType, 0))
        }
        if (positiveResId != 0) {
            builder.setPositiveButton(positiveResId, DialogButtonClickListener(this, dialogType, 1))
        }
        // Stored so the showing check above blocks duplicates and destroyView can cancel it.
        confirmDialog = builder.build().show()
    }

    /**
     * Camera entries offer a reshoot label, gallery entries a quit label.
     */
    private fun getCancelTextRes(): Int =
        if (isFromCamera()) {
            R.string.picture3d_aiidphoto_dialog_btn_reshoot
        } else {
            com.oplus.gallery.basebiz.R.string.base_statement_quit
        }

    override fun startPauseAnim(isPaused: Boolean) {
    }

    /**
     * Once exiting, pause is not passed to the base class.
     */
    override fun pause(isPaused: Boolean) {
        if (!isExiting) {
            super.pause(isPaused)
        }
    }

    /**
     * Two paths. A gallery entry with no edits that is not yet destroyed plays a cancel fade of
     * tips, overlay and mask and fades the bars, leaving the views in place. Every other case
     * tears down: views are removed, the dialog is cancelled, the popup is dismissed, the frame
     * animation is stopped and the animator sets are cancelled.
     */
    override fun destroyView() {
        GLog.d(TAG, "[destroyView]hasModified->$hasModified,mIsDestory->$isDestroyed")
        if (!isDestroyed && !hasModified && !isFromCamera()) {
            tipsView?.apply {
                isEnabled = false
            }
            GLog.d(TAG, null, StartExitAnimByCancelLog)
            val animList = ArrayList<Animator>()
            tipsView?.also {
                animList.add(
                    EditorAnimationUtils.createAlphaAnimator(
                        it, false, 333, PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                    )
                )
            }
            // The overlay fades in 250 ms, faster than the 333 ms tips and mask fades.
            animList.add(
                EditorAnimationUtils.createAlphaAnimator(
                    loadingLayout,
                    false,
                    250,
                    PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                )
            )
            animList.add(
                EditorAnimationUtils.createAlphaAnimator(
                    maskView, false, 333, PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
                )
            )
            hideAnimatorSet =
                EditorAnimationUtils.startAnimationSet(animList, AiIdPhotoAnimationListener(this, 2))
            // Also saves the navigation bar color, which endExitAnim puts back.
            startControlsFadeOut(333)
        } else {
            isDestroyed = true
            super.destroyView()
            removeViewFromContainer(loadingLayout)
            // Immediate hide: sets the overlay INVISIBLE and stops the frame animation without
            // starting new animators.
            hideLoadingView(false)
            mCompareButton.setVisible(false)
            removeExtraViewFromRootView(maskView, false)
            removeExtraViewFromRootView(tipsView, false)
            confirmDialog?.apply {
                if (isShowing) {
                    cancel()
                }
            }
            hideTips()
            loadingAnimation?.run { stop() }
            // Cancelled after the views are removed, and their listeners are dropped so no
            // leftover set calls back into the controller.
            cancelAnimatorSet(showAnimatorSet)
            cancelAnimatorSet(hideAnimatorSet)
            cancelAnimatorSet(listAnimatorSet)
        }
    }

    /**
     * Re-runs the margin choice so the tips icon follows landscape and portrait switches.
     */
    override fun onUiConfigChanged(activity: BaseActivity, screenHeight: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, screenHeight, config)
        updateTipsMargin()
    }

    /**
     * Forces the action bar and split menu visible before fading them out over the given
     * milliseconds. It then saves the navigation bar color and sets it to transparent.
     */
    private fun startControlsFadeOut(duration: Int) {
        mPictureContext?.getGLActionBarHelper()?.getGLActionBar()?.run {
            visibility = View.VISIBLE
            startEditOutAlphaAnimation(duration, 0)
        }
        mPictureContext?.getSplitMenuManager()?.getGLSplitMenu()?.run {
            visibility = View.VISIBLE
            startEditOutAlphaAnimation(duration, 0)
        }
        mPictureContext?.getActivity()?.let {
            naviBarColor = it.getNaviBarColor()
            it.setNaviBarColor(Color.TRANSPARENT)
        }
    }

    /**
     * Press feedback for a tab icon: each progress step recolors the icon background from the
     * adapter's mask color, and a mask color of 0 leaves the background unchanged.
     */
    internal inner class PressProgressListener(
        private val viewHolder: BaseRecycleViewHolder, private val menuAdapter: TabMenuAdapter
    ) : AnimationUpdateListener {
        override fun onUpdateProgress(progress: Float) {
            viewHolder.findViewById<EditorMenuItemView>(
                com.oplus.gallery.basebiz.R.id.base_editorMenuItem_item_icon
            )?.let {
                val maskColor = menuAdapter.getMaskColor()
                if (maskColor != 0) {
                    it.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(progress, maskColor)
                }
            }
        }
    }

    /**
     * Callbacks from this controller to its owner; onAnimationStatus receives false when loading
     * starts and true when it finishes.
     */
    interface DialogListener {
        fun onReset()
        fun onAnimationStatus(isStart: Boolean)
        fun onDialogStart()
    }

    fun setDialogListener(listener: DialogListener?) {
        this.dialogListener = listener
    }

    /**
     * Menu adapter whose holders get press feedback; the mask color is read once, when the adapter
     * is created.
     */
    internal inner class TabMenuAdapter(
        context: Context, viewDatas: List<EditorMenuItemViewData>
    ) : EditingMenuAdapter(context, viewDatas) {
        private val maskColor =
            mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask)

        fun getMaskColor(): Int = maskColor

        override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
            return super.createViewHolder(itemView, viewType).apply {
                // Only holders that support press animation get the listener; other holders are
                // returned as built.
                if (this is IPressAnimation) {
                    this.setPressAnimListener(PressProgressListener(this, this@TabMenuAdapter))
                }
            }
        }
    }

    /**
     * Filters tab clicks before the controller sees them; selection and unselection events pass
     * straight through.
     */
    private inner class TabItemClickListener(private val controller: EditorAiIDPhotoUIController) : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData?> {
        override fun onItemClick(view: View?, position: Int, item: EditorMenuItemViewData?) {
            val status = item?.status
            // Items in any other status ignore the click entirely, tracking included.
            if (status == ItemStatus.DEFAULT || status == ItemStatus.READY_LOAD) {
                // The background tab counts as blocked when enableBackgroundState has disabled it.
                val isBackgroundItem = position == POSITION_BACKGROUND_STATE && item != null && !item.isEnable
                val currentSize = currentPhotoSize
                // Tracking runs before the block check, so blocked clicks are recorded too,
                // flagged by isBackgroundItem.
                PictureEditTrackHelper.getAiIDPhotoButtonName(item?.viewId)?.let { name ->
                    PictureEditTrackHelper.trackAiIDPhotoHomePageClick(
                        name, isBackgroundItem, PictureEditTrackHelper.getBackgroundToastValue(currentSize)
                    )
                }
                if (isBackgroundItem) {
                    // With no size set, a blocked click shows nothing but is still consumed.
                    currentSize?.let {
                        // only white background is allowed for these templates
                        val message = when (it.templateType) {
                            1 -> R.string.picture3d_aiidphoto_idcard_only_support_white_bg
                            4 -> R.string.picture3d_aiidphoto_drive_license_only_support_white_bg
                            10001 -> R.string.picture3d_aiidphoto_social_secure_card_only_support_white_bg
                            else -> 0
                        }
                        if (message != 0) {
                            ToastUtil.showShortToast(message)
                        }
                    }
                    return
                }
                controller.onItemClick(view, position, item)
            }
        }

        override fun onItemSelected(view: View?, position: Int, item: EditorMenuItemViewData?) {
            controller.onItemSelected(view, position, item)
        }

        override fun onItemUnselected(view: View?, position: Int, item: EditorMenuItemViewData?) {
            controller.onItemUnselected(view, position, item)
        }


    }

    /**
     * Applies to every item, the background tab included, so it overrides any state
     * enableBackgroundState set. A null or empty list skips the loop, but the adapter is still
     * refreshed.
     */
    private fun updateMenuEnable(isEnable: Boolean) {
        menuAdapter.getData()?.takeIf { it.isNotEmpty() }?.forEach {
            it.isEnable = isEnable
            it.textColor = if (isEnable) defaultTextColorLazy.value else disabledTextColorLazy.value
        }
        menuAdapter.notifyDataSetChanged()
    }

    /**
     * A non-Activity context never counts as gone.
     */
    private fun isActivityGone(): Boolean =
        mContext is Activity && ((mContext as Activity).isFinishing || (mContext as Activity).isDestroyed)

    /**
     * The tips popup is not opened after teardown, while the page is exiting, or once the activity
     * is finishing or destroyed (the same guards the confirm dialog uses).
     */
    internal fun isTipsBlocked(): Boolean = isDestroyed || isExiting || isActivityGone()

    /**
     * The overlay is hidden at once, without animation, before any dialog. No-network and
     * unmatched types offer retry and cancel; face and conformance failures offer only the
     * camera-dependent cancel label. An unmatched type such as DIALOG_MOBILE (4) is shown, and
     * passed to its buttons, as DIALOG_EXCEPTION_UNKONWN (2).
     */
    override fun showDialog(dialogType: Int) {
        GLog.d(TAG) { "[showDialog] dialogType=$dialogType" }
        hideLoadingView(false)
        when (dialogType) {
            DIALOG_NO_NETWORK -> {
                showConfirmDialog(
                    DIALOG_NO_NETWORK,
                    R.string.picture3d_photo_editor_repair_dialog_network_cancel_title,
                    R.string.picture3d_aiidphoto_dialog_btn_retry,
                    R.string.picture3d_aiidphoto_cancel
                )
            }

            DIALOG_EXCEPTION_NO_FACE -> {
                showConfirmDialog(
                    DIALOG_EXCEPTION_NO_FACE,
                    R.string.picture3d_aiidphoto_dialog_detect_no_face_title,
                    0,
                    getCancelTextRes()
                )
            }

            DIALOG_EXCEPTION_MANY_FACE -> {
                showConfirmDialog(
                    DIALOG_EXCEPTION_MANY_FACE,
                    R.string.picture3d_aiidphoto_dialog_detect_multi_face_title,
                    0,
                    getCancelTextRes()
                )
            }

            DIALOG_EXCEPTION_PHOTO_NONCOMFORMANCE -> {
                showConfirmDialog(
                    DIALOG_EXCEPTION_PHOTO_NONCOMFORMANCE,
                    R.string.picture3d_aiidphoto_dialog_nonconformance_shooting_title,
                    0,
                    getCancelTextRes()
                )
            }
            else -> {
                showConfirmDialog(
                    DIALOG_EXCEPTION_UNKONWN,
                    R.string.picture3d_aiidphoto_dialog_server_overtime_title,
                    R.string.picture3d_aiidphoto_dialog_btn_retry,
                    R.string.picture3d_aiidphoto_cancel
                )
            }
        }
    }

    /**
     * Returns null, reporting nothing, when the state is another type or has no sheet.
     */
    fun reportExceptionDialogAction(exceptionCode: Int, isClick: Boolean): Unit? =
        (mEditorState as? EditorAiIDPhotoState)?.aiIDPhotoSheet?.onStatisticExceptionDialogAction(exceptionCode, isClick)

    fun hideTips() {
        if (tipsPopup?.isShowing == true) {
            tipsPopup?.dismiss()
        }
    }

    /**
     * Only records the exit; the visual steps come from onExitAnimStart, updateExitAnimByExit and
     * endExitAnim, and hasModified decides which destroyView path runs.
     */
    fun onExit(hasModified: Boolean) {
        GLog.d(TAG, "[onExit]hasModified->$hasModified,mIsExiting->$isExiting")
        this.isExiting = true
        this.hasModified = hasModified
    }

    /**
     * Disables the compare button, tips and menu so nothing responds mid-exit, then fades the bars
     * over 350 ms.
     */
    fun onExitAnimStart() {
        mCompareButton?.setVisible(false)
        tipsView?.apply { isEnabled = false }
        mListView?.isEnabled = false
        startControlsFadeOut(350)
    }

    /**
     * Alpha falls linearly with progress: 0.25 gives 0.75, and 1.0 fully hides the toolbar, title
     * bar and tips.
     */
    fun updateExitAnimByExit(progress: Float) {
        mToolbarView?.setAlpha(1 - progress)
        mTitleBarView?.setAlpha(1 - progress)
        tipsView?.setAlpha(1 - progress)
    }

    /**
     * isDestroyed is set before destroyView so the cancel-fade branch is skipped and teardown
     * runs; the navigation bar color is restored only if a controls fade saved one.
     */
    fun endExitAnim() {
        isDestroyed = true
        destroyView()
        mPictureContext?.getActivity()?.let {
            naviBarColor?.let { color -> it.setNaviBarColor(color) }
        }
    }

    fun isPreview(): Boolean {
        return isPreviewing.get()
    }

    /**
     * The background tab's enable flag ends as the opposite of isIDTemplate, and a null size
     * counts as an ID template. For example, an ID template gives enable true, so an enabled tab
     * becomes disabled and is redrawn. A non-template gives false and re-enables a disabled tab.
     * Only a change triggers the redraw, and menuData is lateinit, so this must follow
     * onViewCreated.
     */
    fun enableBackgroundState(photoSize: PhotoSizeEntry?) {
        this.currentPhotoSize = photoSize
        val enable = photoSize?.isIDTemplate() ?: true
        if (menuData[POSITION_BACKGROUND_STATE].isEnable == enable) {
            menuData[POSITION_BACKGROUND_STATE].isEnable = !enable
            menuAdapter.updateItemView(POSITION_BACKGROUND_STATE)
        }
    }

    /**
     * Null until initMenuData has created the beauty updater.
     */
    fun getBeautyLoadingListener(): CommonModelLoadingTemplate.ModelLoadingListener? {
        return beautyUpdater?.loadingListener
    }

    /**
     * False when the state is another type or its flag is null.
     */
    fun isFromCamera(): Boolean = (mEditorState as? EditorAiIDPhotoState)?.isFromCamera == true

    /**
     * Cancels only a running set, but removes all listeners in every case, so the set makes no
     * later callbacks into this controller.
     */
    private fun cancelAnimatorSet(animatorSet: AnimatorSet?) {
        animatorSet?.let {
            if (it.isRunning) {
                it.cancel()
            }
            it.removeAllListeners()
        }
    }

    companion object {
        private const val TAG = "EditorAiIdPhotoUIController"
        /**
         * Dialog types passed to showDialog; only 3, 7, 8 and 9 have their own branch, and every
         * other value, 2 included, uses the generic retry dialog.
         */
        const val DIALOG_EXCEPTION_UNKONWN = 2
        const val DIALOG_NO_NETWORK = 3
        const val DIALOG_MOBILE = 4
        const val DIALOG_NETWORK_ENABLE = 6
        const val DIALOG_EXCEPTION_NO_FACE = 7
        const val DIALOG_EXCEPTION_MANY_FACE = 8
        const val DIALOG_EXCEPTION_PHOTO_NONCOMFORMANCE = 9
        const val DIALOG_PRIVACY_AGREE = 10
        /**
         * Values accepted by updateLoadingStatus.
         */
        const val STATUS_LOADING = 1
        const val STATUS_FINISH = 2
        /**
         * Indices into menuData, following the order of the menu resource arrays.
         */
        const val POSITION_SIZE_STATE = 0
        const val POSITION_BEAUTY_STATE = 1
        const val POSITION_BACKGROUND_STATE = 2
    }
}
