/*
 * Opens memories from an external intent. The filter registers every action in the brand's
 * memories action list. Handling opens either one memory's detail page or the memories album set,
 * depending on the id extra, records a tracking event for whichever branch runs, and always
 * returns true.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.Intent
import android.os.Bundle
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

/**
 * [MemoriesViewAction] 是处理回忆详情页和回忆相册页的集合类Action
 */
class MemoriesViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {
    override val tag = "MemoriesViewAction"

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        AppBrandConstants.Action.ACTION_VIEW_MEMORIES_ALBUM.forEach { action ->
            intentFilter.action(action)
        }
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // -1 marks an absent id. The type extra also defaults to -1 and is sent to the
        // press-notice tracker as a string, such as "-1".
        val memoriesId = intent.getIntExtra("key_memories_set_id", -1)
        AlbumsActionTrackHelper.trackAndSendPressMemoryNotice(
            intent.getIntExtra("key_memories_type", -1).toString()
        )
        GLog.d(tag, "onHandleIntent memoriesId=$memoriesId")
        // Only positive ids open the detail page. An id of 0 or the -1 default falls through to
        // the album set, which gets no extras.
        if (memoriesId > 0) {
            val bundle = Bundle().apply {
                // All extras, the id included, are copied so the detail fragment receives them.
                putAll(intent.extras)
            }
            startFragment("router://main/memories_detail_fragment", bundle)
            LaunchExitPopupTrackHelper.trackSendEnterGalleryMemoryAlbum(WeakReference(activity))
        } else {
            startFragment("router://main/memories_album_set_fragment")
            LaunchExitPopupTrackHelper.trackSendEnterGalleryMemoryAlbumSet(WeakReference(activity))
        }
        GLog.d("MemoriesViewAction", "onHandleIntent, handle by MemoriesViewAction.")
        return true
    }

    companion object
}
