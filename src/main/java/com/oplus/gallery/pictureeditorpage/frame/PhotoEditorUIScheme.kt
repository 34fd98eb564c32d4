/*
 * Chooses the photo editor frame layout and keeps its title bar, side edges, toolbar and preview
 * area sized to the current window configuration. The companion object holds layout and view ids,
 * static helpers for reading the preview rectangle and orientation, and the last toolbar paddings
 * computed. An instance must get init before getRootView or onUiConfigChanged, because the views
 * those use are lateinit and are only found there. Setting scheme hands a sub-scheme to the
 * EditorUIExecutor and keeps one saved layout cache, so switching back to the previous scheme
 * class can reuse its views.
 */
package com.oplus.gallery.pictureeditorpage.frame

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.RelativeLayout
import com.oplus.aiunit.vision.toRoundOutRect
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.EditorUIExecutor
import com.oplus.gallery.business_lib.template.editor.ui.IEditorCustomUI
import com.oplus.gallery.business_lib.template.editor.ui.IEditorUIScheme
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

/**
 * 编辑界面 ui 控制和执行类
 */
class PhotoEditorUIScheme : IEditorUIScheme {
    companion object {
        private const val TAG = "PhotoEditorUIScheme"

        /**
         * getContentLayoutId picks between these two ids, so only these two layouts are ever
         * inflated through this scheme.
         */
        val PORTRAIT_LAYOUT_ID = R.layout.picture3d_editor_frame_layout
        val LANDSCAPE_LAYOUT_ID = R.layout.picture3d_editor_frame_layout_landscape

        /**
         * Built on first use and returned unchanged by getReconfigureViewIds.
         */
        private val RECONFIGURE_VIEW_IDS by lazy {
            listOf(
                R.id.photo_editor_ui_framework,
                R.id.left_safe_area,
                R.id.right_safe_area,
                R.id.right_masking,
                R.id.title_bar_container,
                R.id.toolbar_container,
                R.id.default_preview_area,
                R.id.compare_button
            )
        }

        /**
         * 将 View 放到标题栏容器的上方（仅对 RelativeLayout 布局参数生效）
         */
        @JvmStatic
        fun configViewRuleAboveTitleContainer(view: View?) {
            // A null view is ignored, and so are views whose params are not RelativeLayout params.
            view ?: return
            val layoutParams = view.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
            }
        }

        /**
         * Copies the default rect into a RectF and lets the state adjust it, then rounds the
         * result outward to whole pixels.
         */
        @JvmStatic
        fun getDisplayRect(defaultDisplayRect: Rect, editorBaseState: EditorBaseState): Rect {
            val displayRect = RectF(defaultDisplayRect)
            return (editorBaseState.onDisplayRectUpdated(displayRect)).toRoundOutRect()
        }

        /**
         * Returns the bounds of default_preview_area in its parent's coordinates. The return
         * inside let leaves the whole method, so the empty Rect after it is only reached when the
         * view is null or has no preview child.
         */
        @JvmStatic
        fun getPreviewArea(view: View?): Rect {
            return runCatching {
                view?.let {
                    val parentView = it
                    val previewArea = parentView.findViewById<View>(R.id.default_preview_area)
                    previewArea?.let { area ->
                        return Rect(area.left, area.top, area.right, area.bottom)
                    }
                }
                Rect()
            }.getOrElse {
                // Any exception is logged, and an empty Rect is returned instead of being thrown.
                GLog.e(TAG) { "error msg: ${it.message}" }
                Rect()
            }
        }

        @JvmStatic
        fun getPreviewAreaFromViewParent(parent: ViewParent?): Rect {
            return getPreviewArea(parent as? View)
        }

        /**
         * A context that is not a BaseActivity counts as portrait.
         */
        @JvmStatic
        fun isEditorLandscape(context: Context): Boolean {
            val baseActivity = context as? BaseActivity
            return baseActivity?.let {
                EditorUIConfig.isEditorLandscape(it.currentAppUiConfig)
            } ?: false
        }

        /**
         * Written only by onUiConfigChanged in the landscape layout, where it holds the toolbar's
         * top and bottom padding. Being in the companion, it is shared by every instance.
         */
        var toolbarPaddingHorizontal = 0
            private set

        /**
         * Written only by onUiConfigChanged in the portrait layout, where it holds the toolbar's
         * left and right padding.
         */
        var toolbarPaddingVertical = 0
            private set
    }

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) LANDSCAPE_LAYOUT_ID else PORTRAIT_LAYOUT_ID
    }

    override fun getReconfigureViewIds(): List<Int> =
        RECONFIGURE_VIEW_IDS

    private val editorUIExecutor = EditorUIExecutor()
    /**
     * One slot: the class name of the last replaced scheme and a copy of the executor's layout
     * cache at that time.
     */
    private var savedState: Pair<String, HashMap<Int, View>>? = null
    private lateinit var context: BaseActivity
    private lateinit var schemeRootView: ViewGroup

    override fun getRootView(): ViewGroup = schemeRootView
    private lateinit var leftEdge: View
    private lateinit var rightEdge: View
    private lateinit var rightMask: View
    private lateinit var titleBarContainer: View
    private lateinit var toolbarContainer: View
    private lateinit var preview: View
    /**
     * Holds the title bar top margin from before micro-window scaling, so it can be restored
     * afterwards.
     */
    private var titleBarTopMarginBeforeMicro: Int? = null

    var scheme: IEditorUIScheme? = null
        set(value) {
            if (value == field) return

            val className = value?.javaClass?.name
            // The saved cache is read before savedState is overwritten below. Example: set A, then
            // B (saves A), then A again, which matches "A" and reuses A's cache.
            val map = if (savedState?.first == className) savedState?.second else null

            field?.let {
                val className = it.javaClass.name
                // The executor's cache is cloned, so later changes to it do not alter the saved
                // copy.
                @Suppress("UNCHECKED_CAST")
                savedState = className to (editorUIExecutor.layoutCache.clone() as HashMap<Int, View>)
            }

            field = value
            editorUIExecutor.setScheme(value, map)
            (field as? IEditorCustomUI)?.onCallAfterEditorScheme()
        }

    /**
     * Must run before the first config change, since every lateinit view used there is assigned
     * here.
     */
    fun init(context: BaseActivity, rootView: ViewGroup) {
        this.schemeRootView = rootView
        this.context = context
        this.leftEdge = rootView.findViewById(R.id.left_safe_area)
        this.rightEdge = rootView.findViewById(R.id.right_safe_area)
        this.rightMask = rootView.findViewById(R.id.right_masking)
        this.titleBarContainer = rootView.findViewById(R.id.title_bar_container)
        this.toolbarContainer = rootView.findViewById(R.id.toolbar_container)
        this.preview = rootView.findViewById(R.id.default_preview_area)

        editorUIExecutor.init(context)
    }


    override fun onUiConfigChanged(
        baseActivity: BaseActivity,
        layoutId: Int,
        editorAppUiConfig: EditorAppUiConfig
    ) {

        // The executor is told about the new config before this frame adjusts its own views.
        editorUIExecutor.onAppUiConfigChanged(editorAppUiConfig)

        val newWindowSizeForm = WindowSizeForm.getSizeForm(editorAppUiConfig.appUiConfig)
        // Edge widths are only computed for the landscape layout or the standard middle portrait
        // form. Otherwise both sides get zero padding.
        val (leftW, rightW) = if (layoutId == LANDSCAPE_LAYOUT_ID || newWindowSizeForm == WindowSizeForm.STANDARD_PORTRAIT_MIDDLE) {
                EditorUIConfig.adjustEdgeViewWidth(baseActivity, leftEdge, rightEdge, rightMask, newWindowSizeForm)
            } else {
                0 to 0
            }
        val appUiConfig = editorAppUiConfig.appUiConfig
        var titleHeight = EditorUIConfig.getTitleBarHeightDefaultWindowOld(appUiConfig)
        if (newWindowSizeForm == WindowSizeForm.MICRO_SIZE) {
            titleHeight = EditorUIConfig.getTitleBarHeightMicroWindow(appUiConfig)
        }
        // The title bar is made taller by the navigation bar height and padded at the bottom by
        // the same amount, so its content sits above that bar.
        val bottomNaviHeight = context.bottomNaviBarHeight(false)
        val newHeight = titleHeight + bottomNaviHeight
        // Layout params are only reassigned when a value actually differs.
        if (titleBarContainer.layoutParams.height != newHeight || titleBarContainer.paddingBottom != bottomNaviHeight
            || titleBarContainer.paddingLeft != leftW || titleBarContainer.paddingRight != rightW
        ) {
            val layoutParams = titleBarContainer.layoutParams
            layoutParams.height = newHeight
            titleBarContainer.setPadding(leftW, titleBarContainer.paddingTop, rightW, bottomNaviHeight)
            titleBarContainer.layoutParams = layoutParams
        }

        // In a micro window the toolbar is drawn at 90% size. The body runs only when the scale
        // changes, so the margins below are saved and restored once per transition.
        val nowScale = if (newWindowSizeForm == WindowSizeForm.MICRO_SIZE) 0.9f else 1f
        if (toolbarContainer.scaleX != nowScale) {
            toolbarContainer.scaleX = nowScale
            toolbarContainer.scaleY = nowScale
            toolbarContainer.translationY = if (nowScale == 1f) {
                0f
            } else {
                // Moves the shrunk toolbar down by half the height it lost. For example, a height
                // of 200 gives a shift of 10.
                toolbarContainer.height * (1f - 0.9f) / 2
            }

            val titleBarContainerLayoutParams = titleBarContainer.layoutParams
            if (titleBarContainerLayoutParams is RelativeLayout.LayoutParams) {
                // 微窗时去掉 titleBar 的 topMargin
                val topMargin = if (nowScale == 1f) {
                    (titleBarTopMarginBeforeMicro ?: titleBarContainerLayoutParams.topMargin).also {
                        // Clears the saved margin after restoring it, so the next micro transition
                        // captures a fresh value.
                        titleBarTopMarginBeforeMicro = null
                    }
                } else {
                    // Keeps the first saved value if one already exists, so the zero set here is
                    // never saved as the original.
                    titleBarTopMarginBeforeMicro = titleBarTopMarginBeforeMicro ?: titleBarContainerLayoutParams.topMargin
                    0
                }
                titleBarContainerLayoutParams.setMargins(
                    titleBarContainerLayoutParams.leftMargin,
                    topMargin,
                    titleBarContainerLayoutParams.rightMargin,
                    titleBarContainerLayoutParams.bottomMargin
                )
            }

            // In a micro window the preview gets a negative bottom margin equal to the toolbar's
            // lost height (about -20 for height 200), so it grows into that space.
            val previewLayoutParams = preview.layoutParams
            if (previewLayoutParams is RelativeLayout.LayoutParams) {
                val bottomMargin = if (nowScale == 1f) {
                    0
                } else {
                    (-toolbarContainer.height * (1f - 0.9f)).toInt()
                }
                previewLayoutParams.setMargins(
                    previewLayoutParams.leftMargin,
                    previewLayoutParams.topMargin,
                    previewLayoutParams.rightMargin,
                    bottomMargin
                )
            }
        }

        // Toolbar padding is only recalculated when the change is not a system bar change.
        if (!editorAppUiConfig.isSystembarchanged) {
            val lastAppUiConfig = editorAppUiConfig.appUiConfig

            if (layoutId == LANDSCAPE_LAYOUT_ID) {
                val titleBarHeight = titleBarContainer.layoutParams.height
                // Height left for the toolbar is the window height minus the title bar height just
                // set above.
                val availableHeight = lastAppUiConfig.windowHeight.current.toInt() - titleBarHeight
                var verticalPadding = 0
                // Example with illustrative values: availableHeight 1200, landscapeToolbarMargin
                // 24, gridWindowGap 12. The grid width is (1200-48-132)/12 = 85 and the padding is
                // (12+85)*2+24 = 218. Between the two thresholds the padding is just the margin,
                // and below them it is zero.
                if (availableHeight >= EditorUIConfig.toolbarGridDividedByT2) {
                    // 按 12 栅格计算单格宽度，padding 为两格加一个边距
                    val gridWidth = (availableHeight - EditorUIConfig.landscapeToolbarMargin * 2 -
                            EditorUIConfig.gridWindowGap * 11) / 12
                    verticalPadding = (EditorUIConfig.gridWindowGap + gridWidth) * 2 + EditorUIConfig.landscapeToolbarMargin
                } else if (availableHeight >= EditorUIConfig.toolbarGridDividedByT1) {
                    verticalPadding = EditorUIConfig.landscapeToolbarMargin
                }
                toolbarPaddingHorizontal = verticalPadding
                // setPadding is only called when the top or bottom padding actually changes.
                if (toolbarContainer.paddingTop != toolbarPaddingHorizontal ||
                    toolbarContainer.paddingBottom != toolbarPaddingHorizontal
                ) {
                    toolbarContainer.setPadding(
                        toolbarContainer.paddingLeft,
                        toolbarPaddingHorizontal,
                        toolbarContainer.paddingRight,
                        toolbarPaddingHorizontal
                    )
                }
            } else {
                // 窗口宽度足够时左右留出边距，否则不留
                val availableWidth = lastAppUiConfig.windowWidth.current.toInt()
                val horizontalPadding =
                    if (availableWidth >= EditorUIConfig.toolbarGridDividedByT1) EditorUIConfig.landscapeToolbarMargin else 0
                toolbarPaddingVertical = horizontalPadding
                // Left and right padding are only reapplied when they change.
                if (toolbarContainer.paddingLeft != toolbarPaddingVertical ||
                    toolbarContainer.paddingRight != toolbarPaddingVertical
                ) {
                    toolbarContainer.setPadding(
                        toolbarPaddingVertical,
                        toolbarContainer.paddingTop,
                        toolbarPaddingVertical,
                        toolbarContainer.paddingBottom
                    )
                }
            }
        }

        (scheme as? IEditorCustomUI)?.onCallAfterEditorScheme()
    }
}
