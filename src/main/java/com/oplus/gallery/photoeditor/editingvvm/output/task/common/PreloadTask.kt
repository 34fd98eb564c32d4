/*
 * Preloads the saved image by its result URI, records where it lives in saveData, then requests
 * its full-size thumbnail so the thumbnail is cached. run needs KEY_RESULT_URI and KEY_CONTEXT; if
 * either is missing, the task writes nothing. It writes KEY_ITEM_PATH and KEY_ALBUM_PATH, each
 * only when its value is non-null. loadThumbnail is called even after a failed preload, and it
 * stops at its own null check on the item path.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task.common

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.ISaveTask

/**
 * Preloads the saved media item and caches its full thumbnail.
 */
class PreloadTask(override val saveData: SaveData) : ISaveTask {
    override val name: String = "PreloadTask"

    override fun run() {
        val uri = saveData.find<Uri>("KEY_RESULT_URI", name) ?: return
        val context = saveData.find<Context>("KEY_CONTEXT", name) ?: return

        // Both paths start as null, so the log and loadThumbnail get null when the preload fails
        // or the item has no path.
        var itemPath: Path? = null
        var albumPath: Path? = null
        val mediaItem = LocalMediaDataHelper.preloadMediaItem(uri)
        if (mediaItem == null) {
            GLog.e(name, "preloadMediaItem, preload failed! return")
        } else {
            itemPath = mediaItem.path
            itemPath?.let { path ->
                saveData.data["KEY_ITEM_PATH"] = path
                // The default album is looked up only when an item path exists, so KEY_ALBUM_PATH
                // is never set without KEY_ITEM_PATH.
                albumPath = DataManager.getDefaultSetOf(path)
            }
            albumPath?.let { saveData.data["KEY_ALBUM_PATH"] = it }
            GLog.d(name, "preloadMediaItem, itemPath = $itemPath, albumPath = $albumPath")
        }
        loadThumbnail(itemPath, context)
    }

    private fun loadThumbnail(itemPath: Path?, context: Context) {
        val startTime = System.currentTimeMillis()
        val path = itemPath ?: run {
            GLog.e(name, "loadThumbnail, can't save bitmap because item path is null")
            return
        }

        // Resolve the media item to create the resource key from.
        val mediaObject = DataManager.getMediaObject(path)
        // Only a MediaItem can produce a resource key, so a null or other kind of media object
        // ends the thumbnail step here.
        if (mediaObject !is MediaItem) {
            GLog.e(name, "loadThumbnail, save thumbnail error because mediaItem is invalid")
            return
        }

        // A LocalMediaItem that is not yet loaded is fetched again by its path, so the key is
        // built from a loaded item; other items are used as they are.
        val mediaItem = if (mediaObject is LocalMediaItem && !mediaObject.isLoaded) {
            LocalMediaDataHelper.getLocalMediaItem(mediaObject.path)
        } else {
            mediaObject
        }

        // Without a resource key, no request is made and the timing log is skipped.
        val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: return
        val resourcingManager: IResourcingAbility? = context.applicationContext.let { appContext ->
            (appContext as? GalleryApplication)?.getAppAbility(IResourcingAbility::class.java)
        }
        // use closes the ability after the request. If the application is not a GalleryApplication
        // or has no such ability, no request is made, but the cost time is still logged.
        resourcingManager?.use { resourcing ->
            val options = ResourceGetOptions().apply {
                inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey()
                // ReadWriteAllCache lets the request read from and write to every cache level, and
                // writing to the caches is what this task is for.
                inCacheOperation = CacheOperation.ReadWriteAllCache
            }
            resourcing.requestBitmap(resourceKey, options, null, null)?.let { imageResult ->
                val savedBitmap = imageResult.result
                // The bitmap itself is not kept and is recycled at once; the later log only prints
                // the reference.
                BitmapUtils.recycleSilently(savedBitmap)
                GLog.d(name, "loadThumbnail, savedBitmap is $savedBitmap")
            }
        }
        GLog.d(name, "loadThumbnail, cost time:${System.currentTimeMillis() - startTime}ms")
    }
}
