/*
 * Handles an album recycle for a list of paths: it starts the AlbumRecycle time record, notifies
 * the optional callback with the paths and type, and then deletes the card case album.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument

class DeleteCardCaseAlbumAction(
    private val actionCallback: ((List<Path>, Int) -> Unit)?,
    private val pathList: List<Path>,
) : (Int) -> Unit {
    override fun invoke(type: Int) {
        RealShowTimeInstrument.startRecord("AlbumRecycle")
        // When actionCallback is null, this call is skipped and the deletion below still runs.
        actionCallback?.invoke(pathList, type)
        CardCaseUtils.deleteCardCaseAlbum(pathList)
    }
}
