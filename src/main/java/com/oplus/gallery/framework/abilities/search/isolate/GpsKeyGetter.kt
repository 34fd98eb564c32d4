/*
 * A stateless function object that returns a media entry's gpsKey, which may be null.
 */
package com.oplus.gallery.framework.abilities.search.isolate

import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry

object GpsKeyGetter : Function1<AndesMediaDataEntry, Long?> {
    override fun invoke(p1: AndesMediaDataEntry): Long? = p1.gpsKey
}
