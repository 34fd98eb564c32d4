/*
 * Supplies a fixed log message for a content drawable lookup that has no key.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

object ContentDrawableMissingKeyLog : () -> String? {

    override fun invoke(): String? = "[getContentDrawable] failed, with mediaResKey null."
}
