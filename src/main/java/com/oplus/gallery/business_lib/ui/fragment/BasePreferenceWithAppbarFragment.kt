/*
 * A preference fragment with an app bar that keeps two things in step with the window. The first
 * is a status-bar-height ImageView placeholder at index 0 of the app bar. The second is the height
 * of the list's FrameLayout items, which is set to the app bar's measured height minus the toolbar
 * divider height. onViewCreated captures the app bar and list view, then runs the placeholder
 * check. onConfigurationChanged repeats that check and registers a layout listener that resizes
 * the first list child after the next layout pass.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.COUIPreferenceWithAppbarFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.uikit.systembar.WindowInsetsUtils

/**
 * Preference with appbar
 * The list header height follows the appbar height when the configuration changes.
 */
@SuppressLint("RestrictedApi")
open class BasePreferenceWithAppbarFragment : COUIPreferenceWithAppbarFragment() {

    /**
     * Set from listView in onViewCreated; while it is null, onConfigurationChanged registers no
     * listener.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Public so RefreshRecycleViewTopPaddingListener can read its measured height.
     */
    var appBarLayout: AppBarLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarLayout = view.findViewById(R.id.appbar_layout)
        // Lets the title resolve to right-to-left if it contains any strong RTL character.
        appBarLayout?.findViewById<COUIToolbar>(com.oplus.supertext.ostatic.R.id.toolbar)?.titleView?.textDirection =
            View.TEXT_DIRECTION_ANY_RTL
        recyclerView = listView
        refreshStatusBarPlaceholder()
    }

    private fun refreshStatusBarPlaceholder() {
        appBarLayout?.let { appBarLayout ->
            val statusBarHeightPlaceHolder = appBarLayout.getChildAt(0)
            // An ImageView at child 0 is taken as the placeholder added below; any other first
            // child means none is present.
            val statusBarHeightInflated =
                statusBarHeightPlaceHolder != null && statusBarHeightPlaceHolder is ImageView
            val configuration: Configuration = requireActivity().resources.configuration
            val flexibleActivitySuitable = FlexibleWindowManagerWrapper.isFlexibleActivitySuitable(configuration)
            // Only two of the four cases act: a suitable flexible window with a placeholder
            // removes it, and an unsuitable one without a placeholder adds it. The other two
            // already match, so repeated calls never stack placeholders.
            val needRemoveStatusBarHeightPlaceHolder =
                flexibleActivitySuitable && statusBarHeightInflated
            val needAddStatusBarHeightPlaceHolder =
                !flexibleActivitySuitable && !statusBarHeightInflated
            if (needRemoveStatusBarHeightPlaceHolder) {  //remove status bar placeholder.
                appBarLayout.removeViewAt(0)
            } else if (needAddStatusBarHeightPlaceHolder) { //add placeholder
                val statusBarHeightPlaceHolderView = ImageView(activity).apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                    // The height is the status bar height read at insertion; an existing
                    // placeholder is not resized on later calls.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        WindowInsetsUtils.getStatusBarHeight(context)
                    )
                }
                appBarLayout.addView(
                    statusBarHeightPlaceHolderView, 0, statusBarHeightPlaceHolderView.layoutParams
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //When screen size change, recycleView top padding will be cleared.
        //An observer to set proper top padding.
        recyclerView?.let {
            // Each configuration change adds a new listener, and each one removes itself only
            // after it sees a FrameLayout first child.
            it.viewTreeObserver.addOnGlobalLayoutListener(RefreshRecycleViewTopPaddingListener(it, this))
        }
        // add or remove the status bar height placeholder
        refreshStatusBarPlaceholder()
    }

    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        return LocalPreferenceGroupAdapter(preferenceScreen)
    }

    override fun getTitle(): String = ""

    @SuppressLint("RestrictedApi")
    inner class LocalPreferenceGroupAdapter(preferenceScreen: PreferenceScreen) :
        PreferenceGroupAdapter(preferenceScreen) {
        override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val itemView = holder.itemView
            if (itemView is FrameLayout) {
                // For example, an app bar measured at 300 px with a 1 px divider gives a 299 px
                // item height. Before the app bar is measured this is 0 minus the divider, and
                // that negative value is still applied here, unlike in the listener.
                val topPadding = appBarLayout?.measuredHeight?.minus(
                    resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_divider_height)
                )
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams

                // Params are reassigned only when the height differs, because setLayoutParams
                // requests a new layout.
                if (topPadding != null && layoutParams.height != topPadding) {
                    layoutParams.height = topPadding
                    itemView.setLayoutParams(layoutParams)
                }
            }
        }
    }

    companion object
}
