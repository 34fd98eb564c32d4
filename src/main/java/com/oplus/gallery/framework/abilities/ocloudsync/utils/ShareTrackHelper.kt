/*
 * Records an analytics event when a toast is shown while sharing. trackShareAlbumLimitToast turns
 * each true limit flag into a toast value and calls trackToast. trackToast creates a single track,
 * then adds the toast value and the share target's label and saves it.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

object ShareTrackHelper {
    object EventId {
        const val TOAST = "2006018001"
    }

    object Key {
        const val TOAST = "toast"
        const val SEND_TO = "send_to"
    }

    object Value {
        const val TOAST_SHARE_ALBUM_LIMIT_COUNT = "share_album_limit_exceed"
        const val TOAST_SHARE_ALBUM_LIMIT_SIZE = "share_album_limit_storage_exceed"
    }

    fun trackToast(toast: String, resolveInfo: ResolveInfo){
        Tracker.trackStore.createSingleTrack(
            EventId.TOAST,
            "2006018"
        ) { track ->
            TrackScope.launch {
                val pm: PackageManager? = ContextGetter.context.packageManager
                // With no package manager, the track gets no properties and is never saved.
                if (pm != null) {
                    track.putProperty(Key.TOAST, toast)
                    track.putProperty(Key.SEND_TO, resolveInfo.loadLabel(pm).toString())
                    track.save()
                }
            }
        }
    }

    fun trackShareAlbumLimitToast(resolveInfo: ResolveInfo, countExceeded: Boolean = false, sizeExceeded: Boolean = false){
        // The flags are checked separately: both true records two events, and neither records
        // nothing.
        if (countExceeded) trackToast(Value.TOAST_SHARE_ALBUM_LIMIT_COUNT, resolveInfo)
        if (sizeExceeded) trackToast(Value.TOAST_SHARE_ALBUM_LIMIT_SIZE, resolveInfo)
    }
}
