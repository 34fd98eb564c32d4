package com.oplus.gallery.pictureeditorpage.splitmenu

import com.oplus.aiunit.vision.CallbackRouter
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenuItem

/**
 * Holds the page's split menu: shows or hides it, and keeps track of whether the menu that was
 * prepared last has any visible item (the menu reports each prepared item list to
 * updateGLSplitMenuCheckStatus).
 */
class SplitMenuManager(
    private val pictureContext: PictureContext,
    private val splitMenu: GLSplitMenu
) : ISplitMenuManager {

    @Volatile
    private var splitMenuExist = false

    init {
        splitMenu.setOnPrepareMenuListener(CallbackRouter(this, 0))
    }

    override fun getGLSplitMenu(): GLSplitMenu = splitMenu

    override fun setSplitMenuVisibility(visibility: Int) {
        splitMenu.setVisibility(visibility)
    }

    override fun isSplitMenuExist(): Boolean = splitMenuExist

    /**
     * Called with the items of the menu just prepared.
     */
    fun updateGLSplitMenuCheckStatus(items: List<*>?) {
        splitMenuExist = items?.any { (it as? GLSplitMenuItem)?.isVisible == true } == true
    }
}
