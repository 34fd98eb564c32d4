/*
 * Wraps a view data snapshot and adds lookups by id. get(id) and indexOf scan the loaded data
 * range in order and give the first item whose id matches, or null and -1 when none does. Equality
 * depends only on the wrapped snapshot.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot

data class PhotoViewDataSet(val snapshot: DataSnapshot<PhotoItemViewData>) {
    val dataRange get() = snapshot.dataRange
    val totalCount get() = snapshot.totalCount
    val version get() = snapshot.version

    operator fun get(index: Int) = snapshot[index]

    operator fun get(id: String): PhotoItemViewData? {
        dataRange.forEach {
            val itemViewData = get(it)
            if (itemViewData?.id == id) {
                return itemViewData
            }
        }
        return null
    }

    fun indexOf(itemViewData: PhotoItemViewData): Int {
        dataRange.forEach {
            val existItemViewData = get(it)
            if (itemViewData.id == existItemViewData?.id) {
                return it
            }
        }
        return -1
    }
}
