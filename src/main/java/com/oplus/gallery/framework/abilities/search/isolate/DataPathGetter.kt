/*
 * A stateless function object that returns the data field of a media entry.
 */
package com.oplus.gallery.framework.abilities.search.isolate

import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry

object DataPathGetter : Function1<AndesMediaDataEntry, String> {
    override fun invoke(p1: AndesMediaDataEntry): String = p1.data
}
