/*
 * Sets up a screen's support toolbar and app bar, and can pad a target list view so it starts
 * below the app bar. The fragment extensions turn on the options menu and forward to the
 * BaseActivity extensions. setupToolbarWithView supplies a default height callback and then calls
 * setupToolbar. setupToolbar checks its views and can keep a status-bar spacer in the app bar
 * sized to the system bar. It then wires back navigation and reports the app bar height plus a
 * category top padding whenever that height changes.
 */
package com.oplus.gallery.business_lib.helper

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.foundation.ui.systembar.doOnSystemBarChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.supertext.ostatic.R
import kotlin.jvm.JvmStatic

object ToolbarHelper {
    /** The direct child of [group] with view id [id], or null. */
    private fun findChildById(group: ViewGroup, id: Int): View? =
        (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { it.id == id }
    private const val TAG = "ToolbarHelper"

    /**
     * These values choose the top padding added to the reported app bar height; only TYPE_TAB
     * selects a different dimension, and every other value uses the toolbar category padding.
     */
    const val TYPE_NONE = 0
    const val TYPE_TOOLBAR = 1
    const val TYPE_TAB = 2
    const val TYPE_SEARCH = 3
    const val TYPE_INTERNAL_TIMELINE = 4

    @JvmStatic
    fun BaseFragment.setupToolbar(
        backEnabled: Boolean = false,
        topPaddingType: Int = TYPE_NONE,
        toolbar: COUIToolbar? = this.view?.findViewById(R.id.toolbar),
        appBarLayout: AppBarLayout? = this.view?.findViewById(com.oplus.gallery.basebiz.R.id.appbar_layout),
        onAppBarMeasured: ((Int) -> Unit)? = null,
        supportImmersive: Boolean = false
    ) {
        // The options menu is enabled before the activity check, so it stays on even when the
        // setup below is skipped.
        setHasOptionsMenu(true)
        val activity = this.activity
        // Only a BaseActivity provides the toolbar extension; any other host just logs an error.
        if (activity is BaseActivity) {
            activity.setupToolbar(
                this.view, backEnabled, topPaddingType, toolbar,
                appBarLayout, onAppBarMeasured, supportImmersive
            )
        } else {
            GLog.e(TAG, "Fragment.setupToolbar. Activity should extends AppCompatActivity.")
        }
    }

    fun BaseFragment.setupToolbarWithView(
        backEnabled: Boolean = false,
        topPaddingType: Int = TYPE_NONE,
        toolbar: COUIToolbar? = this.view?.findViewById(R.id.toolbar),
        appBarLayout: AppBarLayout? = this.view?.findViewById(com.oplus.gallery.basebiz.R.id.appbar_layout),
        targetView: View?,
        supportImmersive: Boolean = false,
        onAppBarMeasured: ((Int) -> Unit)? = null,
    ) {
        // As in setupToolbar, the options menu is enabled whether or not the host activity
        // qualifies.
        setHasOptionsMenu(true)
        val activity = this.activity
        if (activity is BaseActivity) {
            activity.setupToolbarWithView(
                this.view, backEnabled, topPaddingType, toolbar,
                appBarLayout, targetView, supportImmersive, onAppBarMeasured
            )

        } else {
            GLog.e(TAG, "Fragment.setupToolbarWithList. Activity should extends AppCompatActivity.")
        }
    }

    fun BaseActivity.setupToolbarWithView(
        view: View?,
        backEnabled: Boolean = false,
        topPaddingType: Int = TYPE_NONE,
        toolbar: COUIToolbar? = this.findViewById(R.id.toolbar),
        appBarLayout: AppBarLayout? = this.findViewById(com.oplus.gallery.basebiz.R.id.appbar_layout),
        targetView: View?,
        supportImmersive: Boolean = false,
        onAppBarMeasured: ((Int) -> Unit)? = null,
    ) {
        // A caller-supplied onAppBarMeasured replaces the default lambda, in which case targetView
        // is not touched at all.
        setupToolbar(
            view, backEnabled, topPaddingType, toolbar, appBarLayout,
            onAppBarMeasured ?: { height ->
                // Without a callback, the target view is padded below the app bar
                targetView?.let { listView ->
                    listView.setPadding(
                        listView.paddingLeft, height, listView.paddingRight,
                        listView.paddingBottom
                    )
                    // Only AbsListView and RecyclerView get clipToPadding off and a scroll by
                    // -height; other views keep just the new top padding. For example, a 256 px
                    // report gives a top padding of 256 and a scrollBy(0, -256).
                    when (listView) {
                        is AbsListView -> {
                            listView.clipToPadding = false
                            listView.scrollBy(0, -height)
                        }
                        is RecyclerView -> {
                            listView.clipToPadding = false
                            listView.scrollBy(0, -height)
                        }
                    }
                }
                // The lambda ends with Unit so it fits the (Int) -> Unit callback type.
                Unit
            }, supportImmersive
        )
    }

    fun BaseActivity.setupToolbar(
        view: View?,
        backEnabled: Boolean = false,
        topPaddingType: Int = TYPE_NONE,
        toolbar: COUIToolbar? = this.findViewById(R.id.toolbar),
        appBarLayout: AppBarLayout? = this.findViewById(com.oplus.gallery.basebiz.R.id.appbar_layout),
        onAppBarMeasured: ((Int) -> Unit)? = null,
        supportImmersive: Boolean = false
    ) = GTrace.trace("ToolbarHelper.setupToolbar") {
        // A missing toolbar or app bar aborts the whole setup, so no action bar, navigation or
        // height listener is installed.
        if (toolbar == null) {
            GLog.e(TAG, "AppCompatActivity.setupToolbar. Toolbar shouldn't be null.")
            return@trace
        }
        if (appBarLayout == null) {
            GLog.e(TAG, "AppCompatActivity.setupToolbar. AppBarLayout shouldn't be null.")
            return@trace
        } else if (appBarLayout.parent !is CoordinatorLayout) {
            // An app bar outside a CoordinatorLayout is only logged, and setup continues.
            GLog.e(
                TAG,
                "AppCompatActivity.setupToolbar. Parent ViewGroup should be CoordinatorLayout, or Behavior can't work."
            )
        }
        if (supportImmersive) {
            // Holds the already null-checked app bar for use inside the system bar callback.
            val layout = appBarLayout
            appBarLayout.doOnSystemBarChanged { _, _ ->
                val statusHeight: Int = statusBarHeight(true)
                GLog.d(TAG, "setupToolbar.doOnSystemBarChanged, statusHeight=$statusHeight")
                // A view with id 999 at the top of the app bar fills the status bar area
                var statusBarView = findChildById(layout, 999)
                // On the first change the spacer is created at index 0, the top of the app bar,
                // with the status bar height; later changes resize it only when the height
                // differs.
                if (statusBarView == null) {
                    statusBarView = View(this.baseContext)
                    statusBarView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        statusHeight
                    )
                    statusBarView.id = 999
                    layout.addView(statusBarView, 0, statusBarView.layoutParams)
                } else if (statusBarView.layoutParams.height != statusHeight) {
                    val params = statusBarView.layoutParams
                    params.height = statusHeight
                    statusBarView.layoutParams = params
                }
            }
        }

        // supportActionBar refers to this toolbar only after this call, so the display-home-as-up
        // settings below must come after it.
        setSupportActionBar(toolbar)
        if (backEnabled) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // With back enabled, the navigation icon calls onBackPressed; otherwise the listener
            // is cleared so one from an earlier setup no longer fires.
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            toolbar.setNavigationOnClickListener(null)
        }
        onAppBarMeasured?.let { function ->
            appBarLayout.addOnLayoutChangeListener { _, _, _, _, _, _, top, _, bottom ->
                val measuredHeight = appBarLayout.height
                // In this listener, top and bottom are the old bounds (oldTop, oldBottom), so the
                // callback fires only when the height changed. For example, going from 0 to 240
                // fires the callback, and a later layout still at 240 does not.
                if (measuredHeight != bottom - top) {
                    // TYPE_TAB uses the album set tab padding; all other types use the toolbar
                    // category padding.
                    val categoryTopPadding = when (topPaddingType) {
                        TYPE_TAB -> resources.getDimensionPixelSize(
                            com.oplus.gallery.basebiz.R.dimen.common_album_set_tab_category_top_padding
                        )
                        else -> resources.getDimensionPixelSize(
                            com.oplus.gallery.basebiz.R.dimen.common_toolbar_category_top_padding
                        )
                    }
                    // For example, a measured height of 240 with a 16 px padding reports 256.
                    function(measuredHeight + categoryTopPadding)
                }
            }
        }
    }
}
