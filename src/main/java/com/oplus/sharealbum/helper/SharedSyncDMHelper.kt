/*
 * Builds the list of shared albums for display from the album records stored locally, wrapping
 * each record in the media set that DataManager returns for its path. Cover thumbnail downloads
 * run on an IO coroutine. When local records exist, they are used for those downloads. Otherwise
 * the albums from a server request are used. The returned list is filled only from the local
 * query, so when local storage is empty the call returns an empty list while the server request
 * runs in the background.
 */
package com.oplus.sharealbum.helper

import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.share.SharedAlbum
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SharedSyncDMHelper {
    private const val TAG = "SharedSyncDMHelper"
    
    /**
     * 从服务器同步共享相册列表，初始化DM，设置相册封面同步
     */
    fun getSharedAlbums(pageSize: Int): MutableList<SharedAlbum> {
        val repository = SharedAlbumListRepository()
        // 从本地数据库获取相册列表
        val localList = repository.queryAllAlbumResponse()
        
        // Each branch only schedules work on AppScope and returns at once. Neither waits for its
        // coroutine before the list below is built.
        if (localList.isNotEmpty()) {
            // 本地有共享相册数据
            // 执行异步任务：下载封面
            AppScope.launch(Dispatchers.IO) {
                repository.addThumbTask(localList)
            }
        } else {
            // 本地没有共享相册数据，从服务器获取
            AppScope.launch(Dispatchers.IO) {
                // A null response counts as an empty list, so the thumbnail task runs only when
                // the server returned at least one album. A failure is only logged, with its code
                // and message.
                repository.reqSharedAlbumList(pageSize, "", 0, { response ->
                    val albumList = response?.album ?: mutableListOf()
                    GLog.d(TAG, "getSharedAlbums, reqSharedAlbumList success: size = ${albumList.size}")
                    if (albumList.size > 0) {
                        // 收到数据后执行异步任务：下载封面
                        repository.addThumbTask(albumList)
                    }
                }, { resultCode, errMsg ->
                    GLog.e(TAG, "getSharedAlbums, reqSharedAlbumList fail: code = $resultCode, msg = $errMsg")
                })
            }
        }
        // 初始化DM
        val albumList = localList
        val dmList = mutableListOf<SharedAlbum>()
        for (albumResponse in albumList) {
            // Album name and cover path are logged only in masked form.
            GLog.d(TAG, "getSharedAlbums name:${DisplayNameMask.mask(albumResponse.albumName)}" +
                ", path:${PathMask.mask(albumResponse.coverFile?.filePath)}")
            // The record's albumId becomes a child of the shared all-album path. The media set
            // found there is cast to SharedAlbum, so any other type at that path throws
            // ClassCastException.
            val path = SourceConstants.Shared.PATH_ALBUM_ALL_ANY.getChild(albumResponse.albumId)
            val album = DataManager.getMediaSet(path) as SharedAlbum
            album.albumResponse = albumResponse
            dmList.add(album)
        }
        return dmList
    }
}
