/*
 * Writes each sub-list it receives to the index table through insertAll; the start and end
 * positions are ignored.
 */
package com.oplus.andes.photos.kit.search.db.dao

import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry

class SubEntriesConsumer(
    private val dao: IndexStatusDao
) : (Int, Int, List<MediaDataEntry>) -> Unit {

    override fun invoke(start: Int, end: Int, subEntries: List<MediaDataEntry>) {
        dao.insertAll(subEntries)
    }
}
