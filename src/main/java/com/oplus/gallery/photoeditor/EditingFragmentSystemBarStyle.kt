/*
 * Keeps an editing fragment's system bars in one fixed look while it is the front fragment, and
 * leaves them alone otherwise.
 */
package com.oplus.gallery.photoeditor

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.IFragmentSystemBarController

open class EditingFragmentSystemBarStyle(fragment: Fragment) : FragmentSystemBarStyle(fragment) {
    override fun onUpdate(windowInsets: WindowInsetsCompat, isFront: Boolean) {
        if (isFront) {
            // The fragment must implement IFragmentSystemBarController for this cast to succeed.
            with(fragment as IFragmentSystemBarController) {
                setStatusBarAppearance(false)
                setNaviBarColor(0)
            }
        }
    }
}
