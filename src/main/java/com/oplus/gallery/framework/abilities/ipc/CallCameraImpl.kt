/*
 * Sends gallery events to a camera-side content provider and reads a few answers back, using
 * ContentResolver.call with a method name and a Bundle of extras. Most methods build that Bundle
 * in a lambda passed to callProviderWithBuilder. The ones with no extras call callProvider
 * directly. callProvider catches any exception from the call, logs it with the elapsed time and
 * returns null, so callers treat null as failure. The class keeps no state besides its constants,
 * and the key strings must match what the provider reads.
 */
package com.oplus.gallery.framework.abilities.ipc

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.foundation.util.debug.GLog

class CallCameraImpl : IIPCAbility.ICallCamera {

    override fun notifyBrowsingMedia(
        context: Context,
        focusMediaId: Int,
        focusGroupId: Long,
        isBrowsingFinal: Boolean,
        adjacentMediaIdList: java.util.ArrayList<Int>,
        isBrowsing: Boolean,
        timeStamp: Long
    ) {
        callProviderWithBuilder(context, "browseMedia") {
            putString("source", "Gallery")
            putInt("mediaId", focusMediaId)
            putLong("groupId", focusGroupId)
            putBoolean("isBrowsingFinal", isBrowsingFinal)
            putIntegerArrayList("adjacentMediaIdList", adjacentMediaIdList)
            putBoolean("isBrowsing", isBrowsing)
            putLong("galleryTimestamp", timeStamp)
        }
    }

    /**
     * Sends the same "browseMedia" call as the overload above, but with no "groupId" key in the
     * extras.
     */
    override fun notifyBrowsingMedia(
        context: Context,
        focusMediaId: Int,
        isBrowsingFinal: Boolean,
        adjacentMediaIdList: java.util.ArrayList<Int>,
        isBrowsing: Boolean,
        timeStamp: Long
    ) {
        callProviderWithBuilder(context, "browseMedia") {
            putString("source", "Gallery")
            putInt("mediaId", focusMediaId)
            putBoolean("isBrowsingFinal", isBrowsingFinal)
            putIntegerArrayList("adjacentMediaIdList", adjacentMediaIdList)
            putBoolean("isBrowsing", isBrowsing)
            putLong("galleryTimestamp", timeStamp)
        }
    }

    /**
     * Entering and exiting both use "browseMedia". The provider can tell them apart only by which
     * flag key is present, and neither sends "source".
     */
    override fun notifyEnteringGallery(context: Context) {
        callProviderWithBuilder(context, "browseMedia") {
            putBoolean("isEnteringGallery", true)
        }
    }

    override fun notifyExitingGallery(context: Context) {
        callProviderWithBuilder(context, "browseMedia") {
            putBoolean("isExitingGallery", true)
        }
    }

    /**
     * Yields CameraResult(1) only when the reply Bundle holds "result" equal to 1. A failed call
     * gives a null Bundle and skips run. A missing key reads as 0 through Bundle.getInt, and any
     * value other than 1 also gives null. Unlike the single-photo calls, this one sends IDs as an
     * int array under "media_ids".
     */
    override fun notifyPhotoListStatusChanged(context: Context, mediaIds: List<Int>, photoStatus: Int, photoType: Int): IIPCAbility.ICallCamera.CameraResult? = callProviderWithBuilder(context, "photo_state_changed") {
        putIntArray("media_ids", mediaIds.toIntArray())
        putInt("photo_state", photoStatus)
        putInt("photo_type", photoType)
    }?.run {
        if (getInt("result") != 1) null
        else IIPCAbility.ICallCamera.CameraResult(1)
    }

    override fun notifyPhotoPresentRegion(context: Context, region: Rect) {
        callProviderWithBuilder(context, "photo_region_changed") {
            putParcelable("photo_region", region)
        }
    }

    /**
     * Reuses "photo_state_changed" with the state fixed at 1 and adds the rotation. No photo type
     * is sent.
     */
    override fun notifyPhotoRotated(context: Context, mediaId: Int, rotation: Int) {
        callProviderWithBuilder(context, "photo_state_changed") {
            putInt("media_id", mediaId)
            putInt("photo_rotation", rotation)
            putInt("photo_state", 1)
        }
    }

    override fun notifyPhotoStatusChanged(context: Context, mediaId: Int, photoStatus: Int, photoType: Int) {
        callProviderWithBuilder(context, "photo_state_changed") {
            putInt("media_id", mediaId)
            putInt("photo_state", photoStatus)
            putInt("photo_type", photoType)
        }
    }

    /**
     * The media count goes out as a String, not an int, under "galleryMediaCount".
     */
    override fun notifyPhotoLoadingCompleted(context: Context, mediaId: Int, renderingStatusStr: String, timeStamp: Long, mediaCount: Int) {
        callProviderWithBuilder(context, "photo_loading_completed") {
            putInt("mediaId", mediaId)
            putString("renderingStatus", renderingStatusStr)
            putLong("galleryTimestamp", timeStamp)
            putString("galleryMediaCount", mediaCount.toString())
        }
    }

    override fun hideSeamlessTransition(context: Context) {
        callProvider(context, "resetTransitionView")
    }

    /**
     * The list may be null, and the null is stored under the key as is.
     */
    override fun notifyPriorityProcessPhotoSet(context: Context, state: Int, quickMediaIdList: java.util.ArrayList<Int>?) {
        callProviderWithBuilder(context, "photo_batch_process") {
            putString("source", "Gallery")
            putIntegerArrayList("batchMediaIdList", quickMediaIdList)
            putInt("batchProcessState", state)
        }
    }


    /**
     * The reply string is split on single spaces, and tokens that are not integers are dropped.
     * The first four parsed values become left, top, right and bottom. For example, "10 x 20 30
     * 40" gives Rect(10, 20, 30, 40). Parsing "10 20 30" gives null, as does a failed call or a
     * missing key.
     */
    override fun loadTransitionThumbRegion(context: Context): Rect? =
        callProvider(context, "thumbnail_rect")?.getString("thumbnail_rect")?.let {
            GLog.d(TAG, 5, "[loadTransitionThumbRegion] transitionThumbRegion=$it")
            val splits = mutableListOf<Int>()
            for (split in it.split(" ")) {
                split.toIntOrNull()?.let { value -> splits.add(value) }
            }

            if (splits.size >= 4) {
                Rect(splits[0], splits[1], splits[2], splits[3])
            } else {
                null
            }
        }

    /**
     * Uses "browseMedia" with only the media and group IDs, leaving out "source" and the
     * timestamp.
     */
    override fun notifyStartCShotPage(context: Context, mediaId: Int, groupId: Long) {
        callProviderWithBuilder(context, "browseMedia") {
            putInt("mediaId", mediaId)
            putLong("groupId", groupId)
        }
    }

    override fun prepareReturningFromGallery(context: Context) {
        callProvider(context, "prepareReturningFromGallery")
    }

    override fun close() {}

    /**
     * Calls the camera info provider, logging failures and the time the call took.
     */
    private fun callProvider(context: Context, method: String, args: String? = null, extras: Bundle? = null): Bundle? {
        // A var is needed because it is set inside the runCatching lambda. If the call throws, it
        // stays null.
        var result: Bundle? = null
        val startTime = System.currentTimeMillis()
        runCatching {
            result = context.contentResolver.call(infoProviderUri, method, args, extras)
        }.onFailure {
            GLog.e(TAG, 3) { "[callProvider] method=$method, args=$args, extras=$extras, failed=$it" }
        }
        // Elapsed time is measured and logged for successful and failed calls alike.
        val callingTime = System.currentTimeMillis() - startTime
        GLog.d(TAG, 5) { "[callProvider] method=$method, callingTime=$callingTime, args=$args, extras=$extras result=$result" }
        return result
    }

    /**
     * block runs on a new Bundle each time, so no extras carry over between calls.
     */
    private fun callProviderWithBuilder(context: Context, method: String, args: String? = null, block: Bundle.() -> Unit) =
        callProvider(context, method, null, Bundle().apply(block))

    companion object {
        private const val TAG = "CallCameraImpl"
        // Every call in this class targets this one provider authority.
        private val infoProviderUri: Uri = Uri.parse("content://com.oplus.camera.gallery.info.provider")
    }

}
