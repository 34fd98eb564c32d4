/*
 * Adapts the collage editor layout to window size and orientation by choosing the portrait or
 * landscape layout and listing the views to reconfigure. On each UI config change it resizes the
 * safe-area edges in landscape and sets the title bar's bottom margin to the navigation bar
 * height. It also sets the title bar's height from the size form and the image list's bottom
 * margin. init must run before onUiConfigChanged, because the edges and title bar are lateinit
 * fields looked up there.
 */
package com.oplus.gallery.collagepage

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.ui.IEditorUIScheme
import com.oplus.gallery.business_lib.template.editor.ui.WindowSizeForm
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

class CollageUIScheme : IEditorUIScheme {

    private lateinit var rootView: ViewGroup
    private lateinit var baseActivity: BaseActivity

    private lateinit var leftEdge: View
    private lateinit var rightEdge: View
    private lateinit var titleBar: View
    /**
     * This view is looked up on the first config change and kept. It stays null if the layout has
     * no such view, in which case the list margin step is skipped.
     */
    private var horizonListView: View? = null

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) LANDSCAPE_LAYOUT_ID else PORTRAIT_LAYOUT_ID
    }

    override fun getReconfigureViewIds(): List<Int> {
        return RECONFIGURE_VIEW_IDS
    }

    override fun getRootView(): ViewGroup {
        return rootView
    }

    fun init(baseActivity: BaseActivity, rootView: ViewGroup) {
        this.rootView = rootView
        this.baseActivity = baseActivity
        leftEdge = rootView.findViewById(R.id.left_safe_area)
        rightEdge = rootView.findViewById(R.id.right_safe_area)
        titleBar = rootView.findViewById(R.id.title_bar)
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, layoutId: Int, config: EditorAppUiConfig) {
        val sizeForm = WindowSizeForm.getSizeForm(config.appUiConfig)
        if (layoutId == LANDSCAPE_LAYOUT_ID) {
            // In this method, edge widths are adjusted only for the landscape layout; portrait
            // leaves them as they are.
            EditorUIConfig.adjustEdgeViewWidth(this.baseActivity, leftEdge, rightEdge, sizeForm = sizeForm)
        }
        // Margins and heights are reassigned only when they differ, so unchanged values do not
        // reset the layout params. The bottom margin is written only when the title bar has
        // RelativeLayout params.
        val bottomNavibarHeight = baseActivity.bottomNaviBarHeight(false)
        (titleBar.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
            if (params.bottomMargin != bottomNavibarHeight) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomNavibarHeight)
                titleBar.layoutParams = params
            }
        }
        val titleBarHeight = EditorUIConfig.getTitleBarAdjustedHeight(sizeForm, config.appUiConfig)
        if (titleBar.layoutParams.height != titleBarHeight) {
            val params = titleBar.layoutParams
            params.height = titleBarHeight
            titleBar.layoutParams = params
        }
        // Micro-size windows use their own vertical list margin dimension; every other size form
        // shares one.
        val imageListBottomMargin = if (sizeForm == WindowSizeForm.MICRO_SIZE) {
            this.baseActivity.resources.getDimensionPixelOffset(R.dimen.collage_list_margin_vertical_microSize)
        } else {
            this.baseActivity.resources.getDimensionPixelOffset(R.dimen.collage_list_margin_vertical)
        }
        if (horizonListView == null) {
            horizonListView = rootView.findViewById(R.id.horizon_listview)
        }
        // The outer check reads any MarginLayoutParams, but the margin is written only when the
        // params are RelativeLayout params.
        horizonListView?.let { view ->
            if ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin != imageListBottomMargin) {
                (horizonListView?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    if (bottomMargin != imageListBottomMargin) {
                        setMargins(leftMargin, topMargin, rightMargin, imageListBottomMargin)
                        horizonListView?.layoutParams = this
                    }
                }
            }
        }
    }

    companion object {
        val LANDSCAPE_LAYOUT_ID = R.layout.collage_activity_collage_landscape
        val PORTRAIT_LAYOUT_ID = R.layout.collage_activity_collage

        /**
         * The list is built once on first use and shared by every instance.
         */
        private val RECONFIGURE_VIEW_IDS: List<Int> by lazy {
            listOf(
                R.id.left_safe_area,
                R.id.right_safe_area,
                R.id.collage_canvas_container,
                R.id.menu_pannel_container,
                R.id.title_bar
            )
        }
    }
}
