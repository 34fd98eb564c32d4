/*
 * Supplies a new FastScrollerMessageFormater on every call instead of sharing one instance.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.util.FastScrollerMessageFormater

object FastScrollerFormatterProvider : () -> FastScrollerMessageFormater {
    override fun invoke(): FastScrollerMessageFormater = FastScrollerMessageFormater()
}
