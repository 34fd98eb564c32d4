/*
 * Builds the photo editor's page frame and keeps its layout in step with window size and the
 * active editing strategy. onCreate inflates the portrait or landscape frame into a ViewStub,
 * caches the child views, registers this section with editorUIExecutor and subscribes two vBus
 * listeners. The strategy-id listener calls checkUpdateLayout when the layout id for the current
 * config differs from the last one applied, then resizes the gradient masks. onUiConfigChanged
 * derives margins from the window size form, sizes and pads the title bar, shrinks the toolbar in
 * micro windows, sets preview margins and places the compare button. The cached views stay null
 * until onCreate has run, and onDestroy unsubscribes the same listener instances.
 */
package com.oplus.gallery.photoeditor.editingvvm.pagecontainer

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.core.view.marginBottom
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.marginTop
import com.oplus.aiunit.vision.PageMarginUpdater
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.systembar.INaviBarController
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.updateMarginRelative
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.util.Picture3dUtil

/**
 * Page container section.
 */
class PageContainerSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus) {
    /**
     * getContentLayoutId picks between the two layout ids, and onUiConfigChanged compares its
     * layoutId argument against the landscape one.
     */
    companion object {
        private const val TAG = "PageContainerSection"

        @JvmField
        val FRAME_LAYOUT_ID: Int = R.layout.photo_editor_frame_layout
        @JvmField
        val FRAME_LAYOUT_LANDSCAPE_ID: Int = R.layout.photo_editor_frame_layout_landscape
        val SPEC: SectionSpec = SectionSpec(PageContainerSection::class.java)
    }

    /**
     * Kept in a field so that subscribe and unsubscribe receive the same lambda instance. True
     * shows the host's status bar and false hides it.
     */
    private val statusBarListener: Function1<Boolean, Unit> = {
        GLog.d(TAG, "[onImmersiveChanged] shouldShow=$it")
        if (it) {
            sectionBus.hostInstance.showStatusBar()
        } else {
            sectionBus.hostInstance.hideStatusBar()
        }
    }

    /**
     * contentLayoutId holds the layout last applied in onUiConfigChanged. For example, if it is
     * the portrait frame but the config is now landscape, the ids differ and a layout update is
     * requested. The masks are refreshed in every case, because their eligibility depends on the
     * new strategy.
     */
    private val strategyIdListener: Function1<Int, Unit> = {
        val currentAppUiConfig = sectionBus.hostInstance.currentAppUiConfig
        if (contentLayoutId != getContentLayoutId(currentAppUiConfig)) {
            editorUIExecutor.checkUpdateLayout(EditorAppUiConfig(currentAppUiConfig, false))
        }
        updateMaskViewLayout()
    }

    /**
     * Both masks always share one visibility. GONE also removes them from layout, so hidden masks
     * take no space.
     */
    private fun setMaskVisibility(visible: Boolean) {
        toolbarMaskView?.visibility = if (visible) View.VISIBLE else View.GONE
        titleBarMaskView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Masks show only for the four listed strategies. A null currentStrategy makes contains(null)
     * false, so the masks hide. In landscape the toolbar mask sits on the right and gets a width;
     * in portrait it sits at the bottom and gets a height.
     */
    private fun updateMaskViewLayout() {
        val eligibleStrategyIds = setOf(
            R.id.strategy_adjustment,
            R.id.strategy_filter,
            R.id.strategy_beauty,
            R.id.strategy_editing_page
        )
        if (!eligibleStrategyIds.contains(currentStrategy?.strategyID)) {
            setMaskVisibility(false)
            return
        }
        setMaskVisibility(true)
        val resource = sectionBus.rootView.resources
        val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
        val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        val isSmallScreenMode =
            appUiConfig.screenMode.current == AppUiResponder.ScreenMode.SMALL
        val isLargeScreenMode =
            appUiConfig.screenMode.current == AppUiResponder.ScreenMode.LARGE
        // The drawable is chosen by orientation, matching which edge of the screen the toolbar
        // occupies.
        if (isLandscape) {
            toolbarMaskView?.background =
                resource.getDrawable(R.drawable.photo_editor_view_right_mask, null)
        } else {
            toolbarMaskView?.background =
                resource.getDrawable(R.drawable.photo_editor_view_bottom_mask, null)
        }
        val appUiConfig1 = sectionBus.hostInstance.currentAppUiConfig
        val resource1 = sectionBus.rootView.resources
        val isEditorLandscape = EditorUIConfig.isEditorLandscape(appUiConfig1)
        val toolBarHeight = toolbarContainer?.layoutParams?.height ?: 0
        val toolBarWidth = toolbarContainer?.layoutParams?.width ?: 0
        val titleBarHeight = titleBarContainer?.layoutParams?.height ?: 0
        // Example in portrait with a toolbar height of 200, a title bar height of 100 and an
        // increment dimension of 20: the mask height is 320. Landscape uses only the toolbar width
        // plus the dimension.
        val increment = if (isEditorLandscape) {
            toolBarWidth +
                    resource1.getDimensionPixelOffset(R.dimen.picture3d_editor_mask_view_tool_bar_increment)
        } else {
            toolBarHeight + titleBarHeight +
                    resource1.getDimensionPixelOffset(R.dimen.picture3d_editor_mask_view_tool_bar_increment)
        }
        // Used only in the landscape branches, as the height of the title-bar mask.
        val titleBarIncrement = (titleBarContainer?.layoutParams?.height ?: 0) +
                sectionBus.rootView.resources.getDimensionPixelOffset(R.dimen.picture3d_editor_mask_view_title_bar_increment)
        // Added to the landscape toolbar mask width so the mask also spans the right safe area.
        val rightSafeAreaWidth = rightSafeArea?.layoutParams?.width ?: 0
        // Portrait changes only the toolbar mask height and leaves the title-bar mask size as it
        // is.
        if (!isLandscape) {
            toolbarMaskView?.let { view ->
                val layoutParams = view.layoutParams
                layoutParams.height = increment
                view.layoutParams = layoutParams
            }
        } else if (isLandscape && isSmallScreenMode) {
            toolbarMaskView?.let { view ->
                val layoutParams = view.layoutParams
                layoutParams.width = increment + rightSafeAreaWidth
                view.layoutParams = layoutParams
            }
            titleBarMaskView?.let { view ->
                val layoutParams = view.layoutParams
                layoutParams.height = titleBarIncrement
                view.layoutParams = layoutParams
            }
        } else if (isLandscape && isLargeScreenMode) {
            toolbarMaskView?.let { view ->
                val layoutParams = view.layoutParams
                layoutParams.width = increment + rightSafeAreaWidth
                view.layoutParams = layoutParams
            }
            titleBarMaskView?.let { view ->
                val layoutParams = view.layoutParams
                layoutParams.height = titleBarIncrement
                view.layoutParams = layoutParams
            }
        } else {
            GLog.d(TAG, 3) { "updateBackgroundMaskViewHeight do nothing." }
        }
    }

    /**
     * These three margins are recomputed on each onUiConfigChanged from the window size form. They
     * feed the landscape toolbar margins and the default preview margins.
     */
    private var horizontalMargin: Int = 0
    private var verticalMargin: Int = 0
    private var bottomMargin: Int = 0

    /**
     * Filled in onCreate from the inflated frame. They stay null if the activity or the frame view
     * is missing.
     */
    private var leftSafeArea: View? = null
    private var rightSafeArea: View? = null
    private var rightMasking: View? = null
    private var titleBarContainer: View? = null
    private var toolbarContainer: View? = null
    internal var defaultPreviewArea: View? = null
    private var compareButton: View? = null

    private var titleBarMaskView: View? = null
    private var toolbarMaskView: View? = null
    /**
     * Stays -1 until the first onUiConfigChanged. Until then any strategy-id change sees a
     * mismatch and requests a layout update.
     */
    private var contentLayoutId: Int = -1
    /**
     * Holds the title bar's top margin while the micro-window scale is active, so it can be
     * restored when the scale returns to 1.
     */
    private var titleBarTopMargin: Int = 0

    /**
     * Landscape frame when EditorUIConfig reports editor landscape, otherwise the portrait frame.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            FRAME_LAYOUT_LANDSCAPE_ID
        } else {
            FRAME_LAYOUT_ID
        }
    }

    /**
     * Lists the frame root, every cached child view and both mask views, all from the inflated
     * frame layout.
     */
    override fun getReconfigureViewIds() =
        listOf(
            R.id.photo_editor_ui_framework,
            R.id.left_safe_area,
            R.id.right_safe_area,
            R.id.right_masking,
            R.id.title_bar_container,
            R.id.toolbar_container,
            R.id.default_preview_area,
            R.id.compare_button,

            R.id.toolbar_background_mask_view,
            R.id.title_bar_background_mask_view
        )

    /**
     * The order matters: the stub must be inflated before the frame views can be found. The views
     * must be cached before editorUIExecutor is set up, because onUiConfigChanged reads them.
     */
    override fun onCreate() {
        GLog.d(
            TAG, "onCreate ${PageContainerSection::class.simpleName}"
        )

        vBus.subscribeT("PageManagementVM/StatusBarState", statusBarListener)
        vBus.subscribeT("PageManagementVM/StrategyID", strategyIdListener)


        // After a ViewStub inflates it is removed from the hierarchy. A second lookup therefore
        // returns null, and the safe calls then skip inflation.
        val container = sectionBus.hostInstance.activity?.findViewById<ViewStub>(
            R.id.picture3d_editor_container_view_stub
        )
        container?.setLayoutResource(
            getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig)
        )
        container?.inflate()
        Config.Render.initialize(sectionBus.hostInstance.context)
        Config.initialize(sectionBus.hostInstance.context)


        // Looked up only after inflation, because the framework root comes from the inflated
        // layout.
        val containerView = sectionBus.hostInstance.activity?.findViewById<ViewGroup>(
            R.id.photo_editor_ui_framework
        )
        containerView?.let {
            leftSafeArea = it.findViewById(R.id.left_safe_area)
            rightSafeArea = it.findViewById(R.id.right_safe_area)
            rightMasking = it.findViewById(R.id.right_masking)
            titleBarContainer = it.findViewById(R.id.title_bar_container)
            toolbarContainer = it.findViewById(R.id.toolbar_container)
            defaultPreviewArea = it.findViewById(R.id.default_preview_area)
            compareButton = it.findViewById(R.id.compare_button)

            titleBarMaskView = it.findViewById(R.id.title_bar_background_mask_view)
            toolbarMaskView = it.findViewById(R.id.toolbar_background_mask_view)

        }

        sectionContainerView = containerView

        // setScheme registers this section with the executor, which works with the
        // getContentLayoutId and onUiConfigChanged overrides.
        editorUIExecutor.init(sectionBus.hostInstance.activity as BaseActivity)
        editorUIExecutor.setScheme(this, null)

        // The page colour is set here and reset to transparent in onDestroy.
        sectionBus.rootView.setBackgroundColor(
            Picture3dUtil.getPageBgColor(sectionBus.hostInstance.context)
        )
    }

    /**
     * Unsubscribing passes the same lambda fields used in onCreate, so the exact registrations are
     * removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        sectionBus.rootView.setBackgroundColor(Color.TRANSPARENT)
        vBus.unsubscribe("PageManagementVM/StatusBarState", statusBarListener)
        vBus.unsubscribe("PageManagementVM/StrategyID", strategyIdListener)
    }

    /**
     * Steps run in order: margins, title bar, micro scale, toolbar margin or padding, preview
     * margins, compare button, masks. The masks come last because they read the title bar and
     * toolbar layout params set earlier.
     */
    override fun onUiConfigChanged(
        baseActivity: BaseActivity, layoutId: Int, config: EditorAppUiConfig
    ) {
        val appUiConfig = config.appUiConfig
        val resource = sectionBus.rootView.resources
        // Example for STANDARD_LANDSCAPE: a getToDp height of 500 gives 24dp horizontal, 12dp
        // vertical and 0 bottom, while 600 or more gives 24dp vertical and 16dp bottom.
        // TABLET_LANDSCAPE uses 40/40/16dp. Every other form uses no side or bottom margin and the
        // preview top dimension.
        when (WindowSizeForm.getSizeForm(appUiConfig)) {
            WindowSizeForm.STANDARD_LANDSCAPE -> {
                horizontalMargin =
                    resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_24_dp)
                val height = ScreenUtils.getToDp(appUiConfig.windowHeight.current)
                if (height >= 600) {
                    verticalMargin =
                        resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_24_dp)
                    bottomMargin =
                        resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_16_dp)
                } else {
                    verticalMargin =
                        resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_12_dp)
                    bottomMargin = 0
                }
            }

            WindowSizeForm.TABLET_LANDSCAPE -> {
                horizontalMargin = resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_40_dp)
                verticalMargin = resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_40_dp)
                bottomMargin = resource.getDimensionPixelOffset(R.dimen.photo_editor_margin_16_dp)
            }

            else -> {
                horizontalMargin = 0
                verticalMargin =
                    resource.getDimensionPixelOffset(R.dimen.picture3d_editor_preview_margin_top)
                bottomMargin = 0
            }
        }
        // Recorded so the strategy-id listener can tell whether the current config needs a
        // different layout.
        contentLayoutId = layoutId
        val sizeForm: WindowSizeForm = WindowSizeForm.getSizeForm(config.appUiConfig)
        // 获取侧边栏
        val leftEdgeView: View? = leftSafeArea
        val rightEdgeView: View? = rightSafeArea
        // Title bar sizing runs only when both edge views were found in onCreate.
        if (leftEdgeView != null && rightEdgeView != null) {
            val appUiConfig = sectionBus.hostInstance.currentAppUiConfig
            val isEditorLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
            val sizeForm: WindowSizeForm = WindowSizeForm.getSizeForm(appUiConfig)
            // 侧边栏宽度
            var paddingPair = if (isEditorLandscape ||
                sizeForm == WindowSizeForm.STANDARD_PORTRAIT_MIDDLE
            ) {
                EditorUIConfig.adjustEdgeViewWidth(
                    sectionBus.hostInstance as INaviBarController,
                    leftEdgeView,
                    rightEdgeView,
                    rightMasking,
                    sizeForm
                )
            } else {
                0 to 0
            }
            val titleBarHeight =
                EditorUIConfig.getTitleBarAdjustedHeight(sizeForm, appUiConfig)
            val titleTopPadding = EditorUIConfig.getTitleBarTopPadding(appUiConfig)
            var navigationBarHeight =
                sectionBus.hostInstance.bottomNaviBarHeight(false)
            // A non-positive navigation bar height falls back to the editor's default bottom
            // margin.
            if (navigationBarHeight <= 0) {
                navigationBarHeight = EditorUIConfig.editorDefaultBottomMargin
            }
            // Example: a title bar height of 56 and a navigation height of 30 give a height of 86
            // with 30 of bottom padding, so the content stays above the navigation bar.
            val adjustedTitleBarHeight = titleBarHeight + navigationBarHeight
            val titleBar: View? = titleBarContainer
            if (titleBar != null) {
                // The views are changed only when the height or a padding differs, which avoids a
                // layout pass on every config callback.
                if (titleBar.layoutParams.height != adjustedTitleBarHeight
                    || titleBar.paddingBottom != navigationBarHeight
                    || titleBar.paddingTop != titleTopPadding
                    || titleBar.paddingLeft != paddingPair.first
                    || titleBar.paddingRight != paddingPair.second
                ) {
                    val layoutParams = titleBar.layoutParams
                    layoutParams.height = adjustedTitleBarHeight
                    // The relative order is start, top, end, bottom. A zero start or end from the
                    // pair becomes the action-bar text button margin.
                    titleBar.setPaddingRelative(
                        if (paddingPair.first == 0)
                            titleBar.resources.getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_text_button_margin_start)
                        else paddingPair.first,
                        titleTopPadding,
                        if (paddingPair.second == 0)
                            titleBar.resources.getDimensionPixelSize(R.dimen.picture3d_bottom_action_bar_text_button_margin_start)
                        else paddingPair.second, navigationBarHeight
                    )
                    titleBar.layoutParams = layoutParams
                }
            }
        } else {
            GLog.i(TAG, "leftEdgeView or rightEdgeView is null,return")
        }

        // The scaleX check makes this block run only when entering or leaving the micro-window
        // size form.
        val currentScale = if (sizeForm == WindowSizeForm.MICRO_SIZE) 0.9f else 1f
        if (toolbarContainer != null && toolbarContainer?.scaleX != currentScale) {
            toolbarContainer?.scaleX = currentScale
            toolbarContainer?.scaleY = currentScale
            // A view scales about its centre by default, so shrinking to 0.9 leaves a gap at the
            // bottom. For a toolbar 200 high, translating down by 200 × 0.1 / 2 = 10 keeps its
            // bottom edge in place.
            toolbarContainer?.translationY =
                if (currentScale == 1f) 0f else toolbarContainer!!.height * (1f - 0.9f) / 2
            // When entering micro scale the current top margin is saved and set to 0. When
            // returning to scale 1 the saved value is written back.
            val titleParams = titleBarContainer?.layoutParams as? RelativeLayout.LayoutParams
            if (titleParams != null) {
                // 优化处理迷你窗模式下预览图与标题栏留白的间距
                val interPadding = if (currentScale == 1f) {
                    titleBarTopMargin
                } else {
                    titleBarTopMargin = titleParams.topMargin
                    0
                }
                titleParams.setMargins(
                    titleParams.leftMargin,
                    interPadding,
                    titleParams.rightMargin,
                    titleParams.bottomMargin
                )
            }
            val previewParams = defaultPreviewArea?.layoutParams as? RelativeLayout.LayoutParams
            if (previewParams != null) {
                // In micro scale the preview's bottom margin becomes negative by 10% of the
                // toolbar height, for example -20 for a 200-high toolbar. This lets the preview
                // extend into the space the shrunken toolbar gives up.
                val interPadding = if (currentScale == 1f) {
                    0
                } else {
                    (-toolbarContainer!!.height * (1f - 0.9f)).toInt()
                }
                previewParams.setMargins(
                    previewParams.leftMargin,
                    previewParams.topMargin,
                    previewParams.rightMargin,
                    interPadding
                )
            }
        }

        // The whole toolbar margin and padding block is skipped when the config reports a system
        // bar change.
        if (!config.isSystembarchanged) {
            val appUiConfig = config.appUiConfig
            // In the landscape frame, start, top and bottom come from the size-form margins and
            // the end margin is kept. They are rewritten only when one of them differs.
            if (layoutId == FRAME_LAYOUT_LANDSCAPE_ID) {
                val needReset = toolbarContainer?.run {
                    marginStart != horizontalMargin
                            || marginTop != verticalMargin
                            || marginBottom != bottomMargin
                }
                if (toolbarContainer != null && needReset == true) {
                    toolbarContainer!!.updateMarginRelative(
                        horizontalMargin,
                        verticalMargin,
                        toolbarContainer!!.marginEnd,
                        bottomMargin
                    )
                }
            } else {
                // In the portrait frame the toolbar gets symmetric horizontal padding only when
                // the window width reaches the grid threshold, and none below it.
                val screenHorizontalMargin =
                    if (appUiConfig.windowWidth.current >= EditorUIConfig.toolbarGridDividedByT1) {
                        EditorUIConfig.landscapeToolbarMargin
                    } else {
                        0
                    }
                toolbarContainer?.let { toolbar ->
                    if (toolbar.paddingLeft != screenHorizontalMargin ||
                        toolbar.paddingRight != screenHorizontalMargin
                    ) {
                        toolbar.setPadding(
                            screenHorizontalMargin, toolbar.paddingTop,
                            screenHorizontalMargin, toolbar.paddingBottom
                        )
                    }
                }
            }
        }

        val strategy = currentStrategy
        val currentAppUiConfig = sectionBus.hostInstance.currentAppUiConfig
        val res = sectionBus.rootView.resources
        val margins = PageMarginUpdater(this)
        val customMargin = strategy?.customPreviewMargin
        // The default margins apply when there is no strategy, the strategy has no custom margin,
        // or the custom margin declines this config. For example, a portrait strategy with
        // safeMarginWhenPreview gets the common horizontal dimension on both sides, plus
        // verticalMargin on top and bottomMargin at the bottom.
        if (strategy == null || customMargin == null ||
            !customMargin.useCustomMargins(currentAppUiConfig)
        ) {
            val isEditorLandscape = EditorUIConfig.isEditorLandscape(currentAppUiConfig)
            val safeHorizontalRange =
                if (strategy?.safeMarginWhenPreview == true && !isEditorLandscape) {
                    res.getDimensionPixelSize(R.dimen.picture3d_preview_area_common_horizontal_margin)
                } else {
                    0
                }
            margins.invoke(
                safeHorizontalRange,
                verticalMargin,
                safeHorizontalRange,
                bottomMargin
            )
        } else {
            // The custom margin supplies a rect whose left, top, right and bottom are passed in
            // the same order as the default path.
            val rect = customMargin.calculateMargins(res, currentAppUiConfig)
            margins.invoke(rect.left, rect.top, rect.right, rect.bottom)
        }

        val params = compareButton?.layoutParams as? RelativeLayout.LayoutParams
        if (params != null) {
            // One placement rule is removed while the other is added, so the button is never both
            // below the preview and bottom-aligned to it. Below the preview it takes a top margin;
            // aligned to the preview it takes a bottom margin instead.
            if (currentStrategy?.isCompareBelowPreview == true) {
                params.removeRule(RelativeLayout.ALIGN_BOTTOM)
                params.addRule(RelativeLayout.BELOW, R.id.default_preview_area)

                val toolbarMarginTop = sectionBus.rootView.resources
                    .getDimensionPixelSize(R.dimen.picture3d_editor_toolbar_container_margin_top)
                params.topMargin = toolbarMarginTop
                params.bottomMargin = 0
            } else {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.default_preview_area)
                params.bottomMargin = sectionBus.rootView.resources
                    .getDimensionPixelSize(R.dimen.picture3d_editor_compare_button_margin_end_portrait)

                params.removeRule(RelativeLayout.BELOW)
                params.topMargin = 0

            }
            // Reassigning the params applies the rule and margin changes to the view.
            compareButton?.layoutParams = params
        }

        // Runs after the title bar and toolbar params are updated, because the mask sizes are
        // derived from them.
        updateMaskViewLayout()
    }
}
