package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.sortablemodel.br.CacheAlbumBackupRestore
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo

/**
 * Builds the log message for restoring all album orders.
 */
class RestoreAlbumOrdersLogLambda(
    private val restore: CacheAlbumBackupRestore,
    private val newAllAlbumOrders: List<AlbumOrderInfo>,
) : Function0<String?> {
    // Invokes this instance as a function.
    override fun invoke() = StringBuilder().append("restoreAllOrdersToJson, newAllAlbumOrders=")
        .append(restore.contentToString(newAllAlbumOrders)).toString()
}
