/*
 * Function object that turns a DiffEvent into text via its toString.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DiffEvent

object DiffEventToString : (DiffEvent) -> CharSequence {
    override fun invoke(it: DiffEvent): CharSequence = it.toString()
}
