/*
 * Deferred action that attaches a floating button to the parent view, marks it to be shown, then
 * initialises and refreshes it, in that order.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.albumsetpage.allalbum.ui.AlbumSetTabFragment

internal class AlbumSetFabInitializer(
    private val fragment: AlbumSetTabFragment,
    private val parent: View
) : () -> Unit {

    override fun invoke() {
        fragment.addFabView(parent)
        fragment.fabShouldShow = true
        fragment.initFloatingButton()
        fragment.updateFloatingButton()
    }
}
