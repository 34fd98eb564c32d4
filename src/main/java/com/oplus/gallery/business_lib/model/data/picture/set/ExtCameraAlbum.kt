/*
 * Camera album that holds no data itself: it forwards reads, counts, operations and reloads to
 * either the lock or the unlock camera album chosen by setMode, and re-announces that album's
 * content changes as its own. The constructor selects the unlock album, so currentAlbum is set
 * before any other call.
 */
package com.oplus.gallery.business_lib.model.data.picture.set

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.ContentListener
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 供相机外使用的相机Album，通过管理Lock Album和UnLock Album，来实现隐私空间的切换。
 */
class ExtCameraAlbum(context: Context) :
    PictureAlbum(context, SourceConstants.Local.PATH_ALBUM_EXT_CAMERA), ContentListener {

    private var currentAlbum: PictureAlbum? = null

    init {
        setMode(false)
    }

    /**
     * Switches the backing album; a result that is null or not a PictureAlbum throws
     * NullPointerException, and choosing the album already in use changes nothing, so the listener
     * is never registered twice.
     */
    fun setMode(isLock: Boolean) {
        GLog.v(TAG, "setMode isLock:$isLock")
        val mediaSet = DataManager.getMediaSet(
            if (isLock) SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA else SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA
        )
        val album = mediaSet as? PictureAlbum ?: throw NullPointerException("getMediaSet is null!")
        if (album === currentAlbum) {
            return
        }
        // The previous album is unregistered first so only the active album's changes reach
        // onContentDirty.
        currentAlbum?.unregisterContentListener(this)
        currentAlbum = album
        album.registerContentListener(this)
    }

    override fun getTag(): String = "ExtCameraAlbum"

    override fun getIndexOfItem(path: Path, useIndexHint: Int): Int {
        return currentAlbum?.getIndexOfItem(path, useIndexHint) ?: -1
    }

    override fun getName(): String = currentAlbum?.name ?: ""

    override fun getNeedSyncUris(offset: Int, limit: Int): Array<Uri>? =
        currentAlbum?.getNeedSyncUris(offset, limit)

    override fun getSubMediaItem(startPos: Int, count: Int): List<MediaItem> =
        currentAlbum?.getSubMediaItem(startPos, count) ?: emptyList()

    /**
     * forceRefresh is ignored; the backing album's count is used, or -1 when there is no album.
     */
    override fun getSubMediaItemCount(forceRefresh: Boolean): Int = currentAlbum?.count ?: -1

    /**
     * 读取当前后端专辑支持的操作, 并清除 0x40000000000000 操作位
     */
    override fun getSupportedOperations(): Long =
        currentAlbum?.getSupportedOperations()?.and(0x40000000000000L.inv()) ?: 0L

    override fun onContentDirty() = notifyContentChanged()

    override fun reload(): Long = currentAlbum?.reload() ?: 0L

    companion object {
        private const val TAG = "ExtCameraAlbum"
    }
}
