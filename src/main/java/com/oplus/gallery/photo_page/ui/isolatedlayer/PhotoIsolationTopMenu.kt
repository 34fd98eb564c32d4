/*
 * Manages the toolbar of a PhotoIsolationFragment. The toolbar is inflated from a layout
 * asynchronously in the fragment's lifecycle scope and filled with every non-zero menu resource in
 * menuIds. invalidateMenu asks the adapter for the id list and replaces the async toolbar with a
 * new one when the list has changed. It lets the adapter prepare the menu once the toolbar exists
 * and requests the build otherwise. show and hide only toggle the fragment's toolbar container.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer

import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.aiunit.vision.InflateMenuCostLog
import com.oplus.aiunit.vision.TopMenuSetupAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.standard_lib.ui.util.AsyncObj

open class PhotoIsolationTopMenu(
    private val fragment: PhotoIsolationFragment, override var adapter: IPhotoTopMenuAdapter? = null
) : PhotoTopMenu {
    /**
     * The default single 0 entry is skipped during inflation, so a toolbar built before the
     * adapter supplies ids has an empty menu.
     */
    internal var menuIds: List<Int> = listOf(0)
    private var inflatedMenuIds: List<Int> = listOf(0)
    private var toolbarContainer: FrameLayout? = null

    private fun createToolbarAsync(): AsyncObj<COUIToolbar> {
        return AsyncObj(fragment.lifecycleScope) {
            GTrace.trace("PhotoIsolationTopMenu.viewAsync") {
                val topBarView = fragment.layoutInflater.inflate(
                    R.layout.photo_appbar_no_divider_layout, null
                )
                (topBarView.findViewById(R.id.toolbar) as COUIToolbar).also {
                    inflatedMenuIds = menuIds
                    // Clearing first makes the menu hold exactly the resources in menuIds, in list
                    // order.
                    it.menu?.clear()
                    menuIds.forEach { menu ->
                        val startInflate = System.currentTimeMillis()
                        if (menu != 0) {
                            it.inflateMenu(menu)
                        }
                        // Logged once per entry, including 0 entries that inflate nothing.
                        GLog.d(
                            TAG, msgBlock = InflateMenuCostLog(
                                startInflate, menuIds
                            )
                        )
                    }
                }
            }
        }
    }

    private var toolbar: AsyncObj<COUIToolbar> = createToolbarAsync()
    internal fun getToolbarContainer(): FrameLayout? {
        if (toolbarContainer == null) {
            toolbarContainer = fragment.view?.findViewById(R.id.tool_bar_container)
        }
        return toolbarContainer
    }

    override fun hide() {
        getToolbarContainer()?.isVisible = false
    }

    override fun show() {
        getToolbarContainer()?.isVisible = true
    }

    override fun invalidateMenu() {
        adapter?.also {
            val menuResIds = it.onInflateTopMenu()
            // List equality compares contents in order, so [a, b] against [b, a] counts as a
            // change and triggers a new toolbar.
            if (menuResIds != menuIds) {
                menuIds = menuResIds
                toolbar = createToolbarAsync()
            }
            // If the toolbar is not available yet, the adapter's prepare step is skipped for this
            // call and only a debug line is written.
            toolbar.obj?.menu?.also { menu ->
                it.onPrepareTopMenu(menu)
            } ?: run {
                GLog.d(TAG) { "[invalidateMenu] wait, topMenuView not ready now." }
            }
        }

        // The build request carries the current id list, which was updated above whenever the
        // adapter returned a different one.
        if (toolbar.obj == null) {
            toolbar.getIt(TopMenuSetupAction(menuIds, this))
        }
    }

    fun onDestroy() {
        adapter?.onTopMenuDestroyed()
        toolbar.destroy()
    }

    fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        GLog.d(TAG, "[onSystemBarChanged] windowInsets=$windowInsets")
        toolbar.obj?.also { adapter?.onTopMenuLayout(it) }
    }

    companion object {
        private const val TAG = "PhotoIsolationTopMenu"
    }

}
