/*
 * Runs after a song file or its icon has been written, recording the new path on the song's stored
 * record and reporting the outcome to the listener. Mode 0 handles the song file and any other
 * mode handles the icon. Both paths reload the item by songId, set a path and a downloadState bit,
 * save through resourceStorage, then call onError or onFinish.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadFileListener
import com.oplus.gallery.videoeditorpage.resource.manager.SongResourceManager
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem

class SongFileUpdateTask(
    val manager: SongResourceManager,
    val item: SongItem,
    val listener: OnLoadFileListener<SongItem>?,
    val destFilePath: String,
    val index: Int,
    val mode: Int,
) : Runnable {
    override fun run() {
        if (mode == 0) {
            // update data
            val localItem = manager.getItem(item.songId) as SongItem?
            if (localItem == null) {
                // The record is reloaded from the manager, so if it is gone the listener gets
                // error 135 and nothing is saved. With a null listener, outcomes are only saved or
                // logged.
                listener?.onError(135)
            } else {
                localItem.progress = 100
                localItem.resourcePath = destFilePath
                // Bit 2 is ORed in and any icon bit 1 is kept, so state 1 becomes 3, and running
                // this again leaves 3.
                localItem.downloadState = localItem.downloadState or 2
                val n = manager.resourceStorage.save(localItem)
                // A negative save result counts as failure and reports 130. Zero or above finishes
                // with the index given at construction.
                if (n < 0) {
                    GLog.e("VideoEditor.SongResourceManager", "loadFile update data failed!")
                    listener?.onError(130)
                } else {
                    listener?.onFinish(index, localItem)
                }
            }
            return
        }

        // update icon
        val localItem = manager.getItem(item.songId) as SongItem?
        if (localItem == null) {
            listener?.onError(135)
        } else {
            localItem.thumbnailPath = destFilePath
            // Bit 1 is ORed in and any file bit 2 is kept, so state 2 becomes 3.
            localItem.downloadState = localItem.downloadState or 1
            val n = manager.resourceStorage.save(localItem)
            if (n < 0) {
                GLog.e("VideoEditor.SongResourceManager", "loadIcon update data failed!")
                listener?.onError(130)
            } else {
                listener?.onFinish(index, localItem)
            }
        }
    }
}
