/*
 * Manages a bottom navigation bar for a PhotoIsolationFragment. The BottomNavigationView is built
 * asynchronously in the fragment's lifecycle scope with a dark COUI theme, while show and hide
 * only toggle the visibility of the fragment's bottom bar container. invalidateMenu takes the menu
 * resource id from the adapter, inflates it once the view exists and lets the adapter prepare the
 * menu; if there is no view yet, it requests the build instead.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationBarView
import com.oplus.aiunit.vision.BottomMenuInitializer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView
import com.oplus.gallery.standard_lib.ui.util.AsyncObj

open class PhotoIsolationBottomMenu(
    private val fragment: PhotoIsolationFragment,
    override var adapter: IPhotoBottomMenuAdapter? = null
) : PhotoBottomMenu {
    private val bottomNavigation: AsyncObj<BottomNavigationView> = AsyncObj(fragment.lifecycleScope) {
        GTrace.trace("PhotoIsolationBottomMenu.viewAsync") {
            BottomNavigationView(
                ContextThemeWrapper(fragment.context, com.support.appcompat.R.style.Theme_COUI_Dark)
            ).also {
                // menuResId is read when the builder runs, so 0 means no id was supplied yet and
                // the view is created without a menu.
                if (menuResId != 0) {
                    it.inflateMenuIfChanged(menuResId)
                    it.getCOUINavigationMenuView()?.iconTintList = null
                }
            }
        }
    }

    private var menuResId: Int = 0
    private var bottomBarContainer: FrameLayout? = null

    private val adaptableBottomNavigation: NavigationBarView?
        get() = bottomNavigation.obj

    internal fun getBottomBarContainer(): FrameLayout? {
        // The container is looked up once and cached; while the fragment has no view the lookup
        // yields null and is retried on the next call.
        if (bottomBarContainer == null) {
            bottomBarContainer = fragment.view?.findViewById(R.id.bottom_bar_container)
        }
        return bottomBarContainer
    }

    override fun hide() {
        getBottomBarContainer()?.isVisible = false
    }

    override fun show() {
        getBottomBarContainer()?.isVisible = true
    }

    override fun invalidateMenu() {
        adapter?.onInflateBottomMenu()?.let {
            bottomNavigation.obj?.inflateMenuIfChanged(it)
            // Recorded even when no view exists yet, so a view built after this call inflates the
            // same id.
            if (menuResId != it) {
                menuResId = it
            }
        }

        adaptableBottomNavigation?.let {
            adapter?.onPrepareBottomMenu(it.menu)
        }

        // The async build is requested only when no view is available; otherwise the menu was
        // already applied above.
        if (bottomNavigation.obj == null) {
            bottomNavigation.getIt(BottomMenuInitializer(this))
        }
    }

    fun onDestroy() {
        // The adapter is told first, then the selection listener is cleared before the async
        // object is destroyed.
        adapter?.onBottomMenuDestroyed()
        bottomNavigation.obj?.setOnNavigationItemSelectedListener(
            null
        )
        bottomNavigation.destroy()
    }

    fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        GLog.d(TAG, "[onSystemBarChanged] windowInsets=$windowInsets")
        bottomNavigation.obj?.also { adapter?.onBottomMenuLayout(it) }
    }

    companion object {
        private const val TAG = "PhotoIsolationBottomMenu"
    }

}
