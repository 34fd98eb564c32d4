/*
 * Turns one selected Path into a Uri for handing out. It prefers the entry that
 * getConvertUriPathMap returns for that path and falls back to the local media item's mediaUri. It
 * returns null when the path is null.
 */
package com.oplus.gallery.albumsetpage.selection.pictures

import android.net.Uri
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.mediaUri
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import kotlinx.coroutines.runBlocking

class PathToUriConvert(activity: SelectionActivity, transformManager: TransformManager?) :
    OutUriConvert<Path, Uri?>(activity, transformManager) {
    override fun convert(data: Path?) :Uri? {
        data ?: return null
        // runBlocking holds the calling thread until the map for this single path is built.
        val uriMap = runBlocking {  getConvertUriPathMap(setOf(data)) }
        val item = LocalMediaDataHelper.getLocalMediaItem(data)
        // A null local media item gives null even when uriMap has an entry for the path.
        return item?.let { uriMap[data]?: it.mediaUri }
    }
}
