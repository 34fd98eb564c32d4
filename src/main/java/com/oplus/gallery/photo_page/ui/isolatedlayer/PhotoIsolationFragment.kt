/*
 * Base fragment that owns one top and one bottom isolation menu and exposes them only through the
 * PhotoTopMenu and PhotoBottomMenu interfaces. It forwards system bar inset changes and
 * destruction to both menus after the base class has handled them.
 */
package com.oplus.gallery.photo_page.ui.isolatedlayer

import android.os.Bundle
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment

abstract class PhotoIsolationFragment : TemplateFragment() {

    val topMenuBar: COUIToolbar?
        get() = toolbar
    /**
     * Both menus are created along with the fragment, before it has a view, which is why their
     * containers are looked up lazily.
     */
    private val photoTopMenu: PhotoIsolationTopMenu =
        PhotoIsolationTopMenu(this)
    private val photoBottomMenu: PhotoIsolationBottomMenu =
        PhotoIsolationBottomMenu(this)

    val topMenu: PhotoTopMenu
        get() = photoTopMenu
    val bottomMenu: PhotoBottomMenu
        get() = photoBottomMenu

    val isInMultiWindow: Boolean
        get() = currentAppUiConfig.isInMultiWindow.current

    // Orientation values of 2 and above are treated as landscape.
    val isLandscape: Boolean
        get() = currentAppUiConfig.orientation.current >= 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        photoTopMenu.onSystemBarChanged(windowInsets)
        photoBottomMenu.onSystemBarChanged(windowInsets)
    }

    /**
     * The base class runs first; then each menu notifies its adapter and destroys its async view,
     * top before bottom.
     */
    override fun onDestroy() {
        super.onDestroy()
        photoTopMenu.onDestroy()
        photoBottomMenu.onDestroy()
    }
}
