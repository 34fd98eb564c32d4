/*
 * Adapts an editor screen's layout to the current app UI configuration through three overloads
 * that build on each other. The four-argument form calls the three-argument form, which adjusts
 * the list and then calls the two-argument form to place the toolbar. Each step reads orientation
 * or landscape state from EditorUIConfig, so no state is kept between calls. A null root view
 * makes the first two forms return early, but the four-argument form still sets the ruler's
 * orientation.
 */
package com.oplus.gallery.photoeditor.util

import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.RuleScrollerView

object EditingLayoutUtil {
    @JvmStatic
    fun adapterAppUiConfig(view: ViewGroup?, appUiConfig: AppUiConfig) {
        if (view == null) {
            return
        }
        // In editor landscape the toolbar's children go to the right edge, otherwise to the
        // bottom. A toolbar that is not a RelativeLayout is left unchanged.
        val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        val toolbarLayoutView = view.findViewById<ViewGroup>(R.id.toolbar_layout)
        if (toolbarLayoutView is RelativeLayout) {
            toolbarLayoutView.gravity = if (isLandscape) Gravity.RIGHT else Gravity.BOTTOM
        }
    }

    @JvmStatic
    fun adapterAppUiConfig(
        view: ViewGroup?,
        recyclerView: EditorLinearListView?,
        appUiConfig: AppUiConfig
    ) {
        if (view == null) {
            return
        }
        val orientation = EditorUIConfig.getListOrientation(appUiConfig)
        val isEditorLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        if (recyclerView != null) {
            var padding = 0
            // Horizontal padding is added only in portrait, and only when the root view has no
            // left padding of its own. In every other case the list gets zero padding.
            if (!isEditorLandscape && view.paddingLeft <= 0) {
                padding =
                    recyclerView.resources.getDimensionPixelOffset(R.dimen.picture3d_list_common_padding_horizontal)
            }
            // The list must use a LinearLayoutManager, because this cast is unchecked.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // If the first item is fully visible, the list is pinned to its start before the
            // padding and orientation change below.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                recyclerView.scrollToPosition(0)
            }
            recyclerView.setPadding(padding, 0, padding, 0)
            recyclerView.setOrientation(orientation)
            // This runs after setPadding and setOrientation, so a centred list resets its
            // pre-padding against the new values.
            if (recyclerView.isDisplayInCenter) {
                recyclerView.resetPrePadding()
            }
        }
        adapterAppUiConfig(view, appUiConfig)
    }

    @JvmStatic
    fun adapterAppUiConfig(
        view: ViewGroup?,
        recycleView: EditorLinearListView?,
        ruleScroller: RuleScrollerView?,
        appUiConfig: AppUiConfig
    ) {
        adapterAppUiConfig(view, recycleView, appUiConfig)

        val listOrientation = EditorUIConfig.getListOrientation(appUiConfig)
        // The ruler takes the same list orientation. This runs even when view is null, because the
        // early return above is inside the delegated call.
        ruleScroller?.setOrientation(listOrientation)
    }
}
