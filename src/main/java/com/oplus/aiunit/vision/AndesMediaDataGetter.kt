/*
 * Function object that returns a search media entry's data string.
 */
package com.oplus.aiunit.vision

import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry

class AndesMediaDataGetter : (AndesMediaDataEntry) -> String {
    override fun invoke(p1: AndesMediaDataEntry): String {
        return p1.data
    }
}
