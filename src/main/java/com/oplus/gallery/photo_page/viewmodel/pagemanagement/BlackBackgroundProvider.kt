/*
 * Supplies a new opaque black ColorDrawable on each call, so callers never share an instance.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

internal object BlackBackgroundProvider : () -> ColorDrawable {
    override fun invoke(): ColorDrawable {
        return ColorDrawable(Color.BLACK)
    }
}
