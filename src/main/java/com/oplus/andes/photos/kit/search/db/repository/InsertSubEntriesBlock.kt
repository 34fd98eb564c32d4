/*
 * A callback shaped for chunked iteration: it ignores both index arguments and inserts the given
 * slice through the dao, letting any exception reach the caller.
 */
package com.oplus.andes.photos.kit.search.db.repository

import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry

/**
 * 以单一数据块向数据库插入条目集合。
 */
internal class InsertSubEntriesBlock(private val repository: MediaDataRepository) :
    (Int, Int, List<MediaDataEntry>) -> Unit {

    override fun invoke(first: Int, second: Int, subEntries: List<MediaDataEntry>) {
        repository.dao.insertAll(subEntries)
    }
}
