/*
 * Maps a search media entry to its data string, usable wherever a function is expected.
 */
package com.oplus.aiunit.vision

import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry

object MediaDataGetter : Function1<AndesMediaDataEntry, String> {

    override fun invoke(entry: AndesMediaDataEntry): String = entry.data

}
