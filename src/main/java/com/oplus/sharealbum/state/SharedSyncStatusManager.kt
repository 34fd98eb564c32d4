/*
 * Caches each album's shared flag and upload state in a map guarded by one lock, reached through a
 * single lazily built instance. Writers call putShareStateCache, readers call getSharedState, and
 * refresh empties the whole cache. A METADATA_END update keeps the earlier upload state unless
 * that earlier state was METADATA_START.
 */
package com.oplus.sharealbum.state

import com.oplus.sharealbum.bean.SharedAlbumSyncState
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.LazyThreadSafetyMode

class SharedSyncStatusManager {
    /**
     * Guards every read and write of sharedStates, since the map itself is not synchronized.
     */
    private val stateLock : ReentrantLock = ReentrantLock()
    private val sharedStates: HashMap<String, SharedAlbumSyncState> = HashMap()
    fun getSharedState(albumId : String):SharedAlbumSyncState?{
        stateLock.lock()
        try {
            return sharedStates[albumId]
        } finally {
            stateLock.unlock()
        }
    }

    /**
     * 维护已分享的状态
     *
     * @param isShared 是否已分享
     * @param state 分享状态
     */
    fun putShareStateCache(albumId: String, isShared: Boolean, state: CloudKitSharedState) {
        stateLock.lock()
        val oldState: SharedAlbumSyncState? = sharedStates[albumId]
        // An album with no entry yet counts as SUCCESS here.
        val originUploadState: CloudKitSharedState = if (oldState?.uploadState != null) oldState.uploadState else CloudKitSharedState.SUCCESS
        // Example: a stored IO_UPLOAD followed by METADATA_END stores IO_UPLOAD again with the new
        // isShared. A stored METADATA_START followed by METADATA_END stores METADATA_END.
        if (state == CloudKitSharedState.METADATA_END && originUploadState != CloudKitSharedState.METADATA_START
        ) {
            sharedStates[albumId] = SharedAlbumSyncState(isShared, originUploadState)
        } else {
            sharedStates[albumId] = SharedAlbumSyncState(isShared, state)
        }
        stateLock.unlock()
    }

    fun refresh(){
        stateLock.lock()
        sharedStates.clear()
        stateLock.unlock()
    }

    companion object {
        val instance: SharedSyncStatusManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedSyncStatusManager()
        }
    }
}
