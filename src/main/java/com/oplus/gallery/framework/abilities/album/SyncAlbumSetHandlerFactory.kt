/*
 * Builds a Handler on the sync album cache thread's looper that turns three message codes into
 * AlbumSetSyncManager calls. Code 1 either marks the album set as synced to the table and starts a
 * full sync if needed, or migrates. Code 2 runs a full sync only when allowed. Code 3 starts an
 * async full sync whose source comes from msg.obj.
 */
package com.oplus.gallery.framework.abilities.album

import android.os.Handler
import android.os.Message
import com.oplus.gallery.foundation.database.album.getSyncAlbumCacheHandlerThread
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Each invoke() call creates a new Handler bound to the same thread's looper.
 */
internal object SyncAlbumSetHandlerFactory : () -> Handler {

    private const val TAG = "AlbumSetSyncManager"

    /**
     * Senders must use these exact what values, since any other code is only logged.
     */
    private const val MSG_SYNC_ALBUM_SET_TO_TABLE = 1

    private const val MSG_MIGRATE_ALBUM_SET_SYNC = 2

    private const val MSG_FULL_SYNC_ALBUM_SET_SYNC = 3

    override fun invoke(): Handler {
        // All messages are handled one at a time on this thread, so the manager flags below are
        // written from that thread only.
        return object : Handler(getSyncAlbumCacheHandlerThread().looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_SYNC_ALBUM_SET_TO_TABLE -> {
                        // If the table already holds the album set, mark it and maybe start a full
                        // sync; otherwise migrate.
                        if (AlbumSetSyncManager.isSyncAlbumSetToTable()) {
                            AlbumSetSyncManager.albumSetSyncedToTable = true
                            AlbumSetSyncManager.startFullSyncIfNeed()
                        } else {
                            AlbumSetSyncManager.migrateAlbumSetSync()
                        }
                    }

                    MSG_MIGRATE_ALBUM_SET_SYNC -> {
                        if (AlbumSetSyncManager.canFullSyncAlbumSet()) {
                            GLog.d(TAG, 3) { "handleMessage: start full sync, what=${msg.what}" }
                            // The flag is set before the sync runs, so it records that a full sync
                            // started, not that it finished.
                            AlbumSetSyncManager.albumSetFullSynced = true
                            AlbumSetSyncManager.fullSyncAlbumSetSync()
                        } else {
                            GLog.d(TAG, 3) { "handleMessage: can not full sync now, what=${msg.what}" }
                        }
                    }

                    MSG_FULL_SYNC_ALBUM_SET_SYNC -> {
                        // A null or non-FullSyncFrom obj falls back to FROM_LAUNCH_APP, so a
                        // message with obj = null is handled as an app-launch sync.
                        AlbumSetSyncManager.fullSyncAlbumSetAsync(
                            (msg.obj as? FullSyncFrom) ?: FullSyncFrom.FROM_LAUNCH_APP
                        )
                    }

                    else -> {
                        GLog.d(TAG, 3) { "handleMessage: unknown message, what=${msg.what}" }
                    }
                }
            }
        }
    }
}
