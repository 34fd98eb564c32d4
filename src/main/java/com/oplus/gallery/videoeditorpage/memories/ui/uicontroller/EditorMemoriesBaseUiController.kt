/*
 * A base controller for the memories video editor that inflates a portrait or landscape layout,
 * finds its edge, preview and menu views, and re-fits them to each window configuration.
 * onUiConfigChanged is the entry point: it waits until the toolbar container exists and the
 * container is attached, fills in the edge views, adapts the safe areas, then adapts the time seek
 * bar, the toolbar and the preview area in that order. Dimensions are read from resources once, on
 * first use, and exposed through read-only getters. calculateEdgeMargins combines them into a
 * four-value margin list. hide drops the cached edge, menu-content and preview views so they are
 * looked up again later.
 */
package com.oplus.gallery.videoeditorpage.memories.ui.uicontroller

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.aiunit.vision.PreviewAdaptRunnable
import com.oplus.aiunit.vision.TaskRunnable
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.videoeditorpage.R
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig

open class EditorMemoriesBaseUiController @JvmOverloads constructor(
    context: Context,
    rootView: ViewGroup,
    state: EditorBaseState,
    mode: Int = 1,
) : EditorBaseUIController(context, rootView, state, mode) {

    private val landscapeLayoutId = R.layout.videoeditor_memories_frame_layout_landscape

    private val portraitLayoutId = R.layout.videoeditor_memories_frame_layout

    open var leftEdgeView: View? = null

    open var rightEdgeView: View? = null

    open var menuListView: EditorLinearListView? = null

    open var previewArea: RelativeLayout? = null

    open var menuContentView: RelativeLayout? = null

    open var timeSeekBarView: View? = null

    /**
     * Each dimension below is lazy, so it is resolved from the context's resources on first access
     * and cached for the controller's lifetime.
     */
    private val timeSetPickerHeight by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.memories_editor_timeset_picker_height)
    }

    private val timeSeekBarStartPaddingValue: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.memories_editor_time_seek_bar_padding_start)
    }

    private val timeSeekBarEndPaddingValue: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.memories_editor_time_seek_bar_padding_end)
    }

    private val timeSeekBarMarginTopValue: Int by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.memories_editor_time_seek_bar_margin_top)
    }

    private val timeSeekBarHeightValue: Int by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.memories_editor_time_seek_bar_layout_height)
    }

    private val menuBarHeightValue: Int by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.memories_editor_toolbar_height)
    }

    private val menuBarWidthLandscapeValue: Int by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.video_editor_toolbar_width_landscape)
    }

    private val previewAreaMarginTopValue by lazy {
        context.resources.getDimensionPixelSize(R.dimen.video_editor_preview_safe_area_size)
    }

    private val previewAreaMarginTopLandscapeValue by lazy {
        context.resources.getDimensionPixelSize(R.dimen.video_editor_preview_safe_area_size_landscape)
    }

    private val titleBarHeightValue by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.video_editor_titlebar_height)
    }

    /**
     * These ids are what getReconfigureViewIds reports; end_safe_area and menu_layout are not in
     * the list.
     */
    private val reconfigureViewIds = listOf(
        R.id.preview_area,
        R.id.time_seek_bar_area,
        R.id.start_safe_area,
        R.id.title_bar_container,
        R.id.toolbar_container
    )

    /**
     * Landscape and portrait use separate layout files, chosen by the base class's
     * isLandscapeLayout check on the given config.
     */
    override fun getContentLayoutId(config: AppUiConfig): Int {
        if (isLandscapeLayout(config)) {
            return landscapeLayoutId
        }
        return portraitLayoutId
    }

    /**
     * Returns [startPadding, previewAreaMarginTop, endPadding, timeSeekBarMarginTop]. Callers
     * index the list by this order.
     */
    fun calculateEdgeMargins(
        appUiConfig: AppUiConfig,
        editorLandscapeMargin: Boolean,
        activity: BaseActivity,
    ): List<Int> {
        // With editorLandscapeMargin the editor's own landscape rule decides orientation;
        // otherwise the height-based check does.
        val isLandscape =
            if (editorLandscapeMargin) EditorUIConfig.isEditorLandscape(appUiConfig) else isLandscapeLayoutByHeight(appUiConfig)
        var startPadding = 0
        // Start padding is the left edge view's width. It stays 0 if the view or its layout params
        // are not there yet.
        leftEdgeView?.layoutParams?.let { startLayoutParams ->
            startPadding = startLayoutParams.width
        }

        // This local starts from the portrait value and is replaced in landscape.
        var previewAreaMarginTop = previewAreaMarginTop
        var endPadding = 0
        rightEdgeView?.layoutParams?.let { endLayoutParams ->
            endPadding = endLayoutParams.width
        }
        // Portrait stacks title bar, navigation bar, menu bar, seek bar height and seek bar
        // margin. For example 100 + 50 + 200 + 80 + 20 gives 450. The menu bar height is scaled to
        // the window only when editorLandscapeMargin is set.
        var timeSeekBarMarginTop =
            titleBarHeight + activity.bottomNaviBarHeight(false) + menuBarHeight.let {
                if (editorLandscapeMargin) {
                    VideoEditorUIConfig.getViewSizeByScale(menuBarHeight, appUiConfig, 1)
                } else {
                    it
                }
            } + timeSeekBarHeight + this.timeSeekBarMarginTop
        // In landscape the seek bar offset drops the menu bar and seek bar terms. It keeps only
        // navigation bar plus title bar, and adds timeSetPickerHeight when editorLandscapeMargin
        // is false.
        if (isLandscape) {
            previewAreaMarginTop = previewAreaMarginTopLandscape
            timeSeekBarMarginTop = if (editorLandscapeMargin) {
                activity.bottomNaviBarHeight(false) + titleBarHeight
            } else {
                activity.bottomNaviBarHeight(false) + titleBarHeight + timeSetPickerHeight
            }
            if (editorLandscapeMargin) {
                // The landscape menu bar sits at the end, so its width is added to the right edge
                // width. For example 40 + 120 gives 160.
                endPadding = rightEdgeView?.layoutParams?.width ?: endPadding
                endPadding += menuBarWidthLandscape
            }
        }
        return arrayListOf(
            startPadding, previewAreaMarginTop, endPadding, timeSeekBarMarginTop
        )
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, screenInfo: Int, config: EditorAppUiConfig) {
        // Until the toolbar container exists and the container is attached to a parent, no
        // adaptation runs.
        if (mToolBarMenuContainer == null || mContainer.parent == null) {
            return
        }
        val appUiConfig = config.appUiConfig
        // Edge views are looked up once and reused until hide clears them.
        if (leftEdgeView == null) {
            leftEdgeView = mContainer.findViewById(R.id.start_safe_area)
        }
        if (rightEdgeView == null) {
            rightEdgeView = mContainer.findViewById(R.id.end_safe_area)
        }
        // Safe areas are adapted only when both edge views were found.
        rightEdgeView?.let { rView ->
            leftEdgeView?.let { lView ->
                VideoEditorUIConfig.adaptSafeAreaInMemories(baseActivity, lView, rView, appUiConfig)
            }
        }
        // The time seek bar, the toolbar and then the preview area are adapted, each against the
        // root view and the new app config.
        adaptTimeSeekBarContainer(
            screenInfo, mRootView, config.appUiConfig, baseActivity
        )
        adaptToolBarContainer(screenInfo, mRootView, config.appUiConfig, baseActivity)
        adaptPreviewArea(screenInfo, mRootView, config.appUiConfig, baseActivity)
    }

    /**
     * The references are cleared before the base hide, so later adapt calls search the container
     * again instead of keeping views from an earlier layout.
     */
    override fun hide(animate: Boolean, noDelay: Boolean) {
        leftEdgeView = null
        rightEdgeView = null
        menuContentView = null
        previewArea = null
        super.hide(animate, noDelay)
    }

    /**
     * Does the same safe-area step as onUiConfigChanged without looking the views up, so it does
     * nothing before they have been found.
     */
    open fun checkSafeArea(context: BaseActivity, config: AppUiConfig) {
        rightEdgeView?.let { rView ->
            leftEdgeView?.let { lView ->
                VideoEditorUIConfig.adaptSafeAreaInMemories(context, lView, rView, config)
            }
        }
    }

    /**
     * Delegates with clearCacheForLandscape set to true.
     */
    open fun adaptPreviewArea(
        mode: Int,
        view: View,
        config: AppUiConfig,
        context: BaseActivity,
    ) {
        adaptPreviewArea(mode, view, config, context, true)
    }

    /**
     * The preview work is posted to the preview area's message queue rather than run inline.
     * Nothing happens if preview_area is not in the view.
     */
    fun adaptPreviewArea(
        mode: Int,
        view: View,
        config: AppUiConfig,
        context: BaseActivity,
        clearCacheForLandscape: Boolean,
    ) {
        if (previewArea == null) {
            previewArea = view.findViewById(R.id.preview_area)
        }
        previewArea?.post(PreviewAdaptRunnable(context, this, config, clearCacheForLandscape, 1))
    }

    /**
     * Acts only when the root view is a ControlBarView with a time seek bar, and posts the seek
     * bar task onto that bar's queue.
     */
    open fun adaptTimeSeekBarContainer(
        mode: Int,
        view: View?,
        config: AppUiConfig,
        context: BaseActivity,
    ) {
        val controlBarView = mRootView as? ControlBarView
        controlBarView?.timeSeekBar?.also {
            it.post(TaskRunnable(context, this, config, it, 19))
        }
    }

    /**
     * mToolBarMenuContainer must be a RelativeLayout, or this cast throws.
     */
    open fun adaptToolBarContainer(mode: Int, view: View, config: AppUiConfig, context: BaseActivity) {
        val isLandscape = isLandscapeLayout(config)
        val toolBarContainer = mToolBarMenuContainer as RelativeLayout
        // Landscape pins the menu to the right edge, centred vertically. Portrait centres it
        // horizontally at the bottom.
        toolBarContainer.gravity = if (isLandscape) {
            Gravity.RIGHT or Gravity.CENTER_VERTICAL
        } else {
            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }

        // Only one side is padded: the end in landscape, the bottom in portrait.
        val paddingEnd = if (isLandscape) {
            context.resources.getDimensionPixelOffset(R.dimen.video_editor_toolbar_container_padding_end_landscape)
        } else {
            0
        }
        val paddingBottom = if (isLandscape) {
            0
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.memories_editor_toolbar_container_padding_bottom)
        }
        toolBarContainer.setPadding(0, 0, paddingEnd, paddingBottom)

        // menu_layout is searched in the container, not in the view argument, and is cached until
        // hide.
        if (menuContentView == null) {
            menuContentView = mContainer.findViewById<RelativeLayout>(R.id.menu_layout)
        }
        menuContentView?.let {
            it.post(TaskRunnable(context, this, config, it, 18))
        }

        val scale = VideoEditorUIConfig.getViewScaleByWindowSize(config, 1)
        // Portrait fixes the container to full width and to the window-scaled menu bar height.
        // Landscape keeps its existing layout params.
        if (!isLandscape) {
            val height = VideoEditorUIConfig.getViewSizeByScale(menuBarHeight, config, 1)
            val params = toolBarContainer.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = height
            toolBarContainer.layoutParams = params
        }
        // The window-based scale applies in both orientations.
        toolBarContainer.scaleX = scale
        toolBarContainer.scaleY = scale
    }

    /**
     * These getters expose the lazily resolved dimensions to subclasses and other callers.
     */
    val menuBarHeight: Int
        get() = menuBarHeightValue

    val menuBarWidthLandscape: Int
        get() = menuBarWidthLandscapeValue

    val timeSeekBarStartPadding: Int
        get() = timeSeekBarStartPaddingValue

    val timeSeekBarEndPadding: Int
        get() = timeSeekBarEndPaddingValue

    val titleBarHeight: Int
        get() = titleBarHeightValue

    val timeSeekBarHeight
        get() = timeSeekBarHeightValue

    val timeSeekBarMarginTop
        get() = timeSeekBarMarginTopValue

    val previewAreaMarginTop
        get() = previewAreaMarginTopValue

    val previewAreaMarginTopLandscape
        get() = previewAreaMarginTopLandscapeValue

    override fun getReconfigureViewIds(): List<Int> {
        return reconfigureViewIds
    }

    /**
     * This controller supplies no title, menu or bottom title layout and returns 0 for each.
     * Subclasses can override these.
     */
    override fun getTitleId(): Int {
        return 0
    }

    override fun getMenuLayoutId(): Int {
        return 0
    }

    override fun getBottomTitleLayoutId(): Int {
        return 0
    }

    companion object {
        const val TAG = "EditorMemoriesBaseUiController"
    }
}
