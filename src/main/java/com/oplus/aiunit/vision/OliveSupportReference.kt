/*
 * Passes a Boolean to onOliveSupportChanged on the receiver; the cast throws if the receiver is
 * not a PhotoOliveSection.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection

class OliveSupportReference(private val receiver: Any) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        (receiver as PhotoOliveSection).onOliveSupportChanged(value)
    }
}
