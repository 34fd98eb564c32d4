/*
 * System bar style for picture fragments: while the fragment is visible, each update sets status
 * bar appearance to false and makes the navigation bar transparent through the fragment's
 * controller.
 */
package com.oplus.gallery.pictureeditorpage

import android.graphics.Color
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.IFragmentSystemBarController

open class BasePictureFragmentSystemBarStyle(fragment: Fragment) : FragmentSystemBarStyle(fragment) {
    override fun onUpdate(windowInsets: WindowInsetsCompat, userVisibleHint: Boolean) {
        // When not visible, the bars are left unchanged.
        if (!userVisibleHint) {
            return
        }
        // The fragment must implement IFragmentSystemBarController, or this cast throws.
        val controller = fragment as IFragmentSystemBarController
        controller.setStatusBarAppearance(false)
        controller.setNaviBarColor(Color.TRANSPARENT)
    }
}
