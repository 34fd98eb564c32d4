/*
 * Factory that creates a new fast scroller message formatter on each call.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.util.FastScrollerMessageFormater

internal object FastScrollerMessageFactory : () -> FastScrollerMessageFormater {
    override fun invoke(): FastScrollerMessageFormater {
        return FastScrollerMessageFormater()
    }
}
