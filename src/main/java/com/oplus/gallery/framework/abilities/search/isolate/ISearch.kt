/*
 * Declares a search backend's init and release calls, lookups by label, bucket or person id, and a
 * general where-based query. Every lookup returns a Cursor that may be null. The general query
 * requires a where clause and a dao type, and its other filters default to null.
 */
package com.oplus.gallery.framework.abilities.search.isolate

import android.database.Cursor

interface ISearch {
    fun init()
    fun release()
    fun searchByLabelId(labelId: String?, desc: String): Cursor?
    fun searchByBucketId(bucketId: String?, desc: String): Cursor?
    fun searchByPersonId(personId: String?, desc: String): Cursor?
    fun search(
        where: String, daoType: Int,
        sessionId: Int? = null,
        bucketId: String? = null,
        labelId: String? = null,
        personId: String? = null,
        searchType: Int? = null): Cursor?

    /**
     * Sync all media data to Dmp.
     */
    fun syncAllMediaDataToDmp()
}
