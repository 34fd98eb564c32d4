/*
 * Exposes the Android View behind an OLive part, such as its cover image.
 */
package com.oplus.gallery.olivesdk.view

import android.view.View

interface IView {
    val view: View
}
