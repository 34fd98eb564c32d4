/*
 * Fixed log text for a pull-down exit that finds no container section.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

object PageExitNullMessage : () -> String {
    override fun invoke(): String = "[onNotifyPageExit] why is containerSection null, no config? CHECK CODE!"
}
