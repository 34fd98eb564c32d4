/*
 * Exposes the fragment's isPersonalFiltered flag as a function and reads it fresh on each call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment

class PersonalFilteredProvider(
    val fragment: BaseAlbumFragment,
) : () -> Boolean {
    override fun invoke(): Boolean = fragment.isPersonalFiltered
}
