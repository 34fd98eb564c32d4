/*
 * Exposes the fragment's obtainScrollerMessage as a two-argument function that maps a scroll
 * offset and a total to a message string.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment

class ObtainScrollerMessageReference(
    private val fragment: BaseAlbumFragment,
) : Function2<Float, Float, String> {
    override fun invoke(offset: Float, total: Float): String = fragment.obtainScrollerMessage(offset, total)
}
