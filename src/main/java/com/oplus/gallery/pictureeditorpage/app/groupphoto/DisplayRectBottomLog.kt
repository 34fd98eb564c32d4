/*
 * Supplies fixed log text for a failed read of the interactive view's bottom.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

object DisplayRectBottomLog : () -> String? {
    override fun invoke(): String = "[getDisplayRectTopBottom] failed to get interactiveView bottom, 0 will be returned."
}
