/*
 * Turns a numeric menu action id into a concrete MenuOperation and runs it. doAction first opens a
 * SingleTrack. It then copies the caller's parameters into a fresh map stamped with that track's
 * id and the call time. Next it picks the operation class for the id and builds it from that map,
 * the result callback and, for two ids, an index callback. The operation's isRunOnMain flag
 * decides whether run() executes at once on the calling thread or inside a coroutine launched on
 * AppScope. The caller gets back a MenuResult holding the operation and, in the launched case, its
 * Job.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.base.MenuResult
import com.oplus.gallery.business_lib.menuoperation.item.AddFavoritesOperation
import com.oplus.gallery.business_lib.menuoperation.item.AlbumCreateMemoryOperation
import com.oplus.gallery.business_lib.menuoperation.item.CloseCardCaseOperation
import com.oplus.gallery.business_lib.menuoperation.item.CollageOperation
import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.menuoperation.item.CreateAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.CreateShareAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.DeleteRecycledOperation
import com.oplus.gallery.business_lib.menuoperation.item.DetailsOperation
import com.oplus.gallery.business_lib.menuoperation.item.EditPhotoOperation
import com.oplus.gallery.business_lib.menuoperation.item.EditVideoOperation
import com.oplus.gallery.business_lib.menuoperation.item.ExportCShotOperation
import com.oplus.gallery.business_lib.menuoperation.item.ExportVideoOperation
import com.oplus.gallery.business_lib.menuoperation.item.FreeFromGroupOperation
import com.oplus.gallery.business_lib.menuoperation.item.GifSynthesisTipOperation
import com.oplus.gallery.business_lib.menuoperation.item.GoToSettingOperation
import com.oplus.gallery.business_lib.menuoperation.item.HDRVideoTransformOperation
import com.oplus.gallery.business_lib.menuoperation.item.HEIFImageTransformOperation
import com.oplus.gallery.business_lib.menuoperation.item.ImportOperation
import com.oplus.gallery.business_lib.menuoperation.item.LnSResultShareOperation
import com.oplus.gallery.business_lib.menuoperation.item.LnSViewSaveResultOperation
import com.oplus.gallery.business_lib.menuoperation.item.ManualCreateMemoryOperation
import com.oplus.gallery.business_lib.menuoperation.item.MergeGroupOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveAlbumToSafeBoxOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToCardCaseAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToOperation
import com.oplus.gallery.business_lib.menuoperation.item.MoveToSafeBoxOperation
import com.oplus.gallery.business_lib.menuoperation.item.PhotoToPdfOperation
import com.oplus.gallery.business_lib.menuoperation.item.ProjectionOperation
import com.oplus.gallery.business_lib.menuoperation.item.RecycleOperation
import com.oplus.gallery.business_lib.menuoperation.item.ReleaseCShotOperation
import com.oplus.gallery.business_lib.menuoperation.item.RemoveFavoritesOperation
import com.oplus.gallery.business_lib.menuoperation.item.RemoveFromLabelOperation
import com.oplus.gallery.business_lib.menuoperation.item.RemoveFromWidgetListOperation
import com.oplus.gallery.business_lib.menuoperation.item.RenameAlbumOperation
import com.oplus.gallery.business_lib.menuoperation.item.RenameFileOperation
import com.oplus.gallery.business_lib.menuoperation.item.RestoreRecycledOperation
import com.oplus.gallery.business_lib.menuoperation.item.RotateOperation
import com.oplus.gallery.business_lib.menuoperation.item.SaveAsStickerOperation
import com.oplus.gallery.business_lib.menuoperation.item.SetAlbumCoverOperation
import com.oplus.gallery.business_lib.menuoperation.item.SetAsContactPhotoOperation
import com.oplus.gallery.business_lib.menuoperation.item.SetWallpaperOperation
import com.oplus.gallery.business_lib.menuoperation.item.ShareOperation
import com.oplus.gallery.business_lib.menuoperation.item.SharedAlbumSelectFileOperation
import com.oplus.gallery.business_lib.menuoperation.item.SharedMediaUploadFailedTipOperation
import com.oplus.gallery.business_lib.menuoperation.item.ShowGroupOperation
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.standard_lib.app.AppScope

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds no fields, so concurrent doAction calls share nothing here; each call builds its own
 * track, parameter map and operation.
 */
object MenuOperationManager {

    @JvmStatic
    fun doAction(
        actionId: Int,
        params: Map<String, Any?>? = null,
        callback: ((resultCode: String, data: Map<String, Any?>) -> Unit)? = null,
        indexCallback: ((Int) -> Unit)? = null
    ): MenuResult {
        // A new track is opened on every call, before the id is checked. An unsupported id
        // therefore still creates a track before the UnsupportedOperationException below is
        // thrown. The track's id reaches the operation through the track_id entry.
        val singleTrack: SingleTrack =
            Tracker.trackStore.createSingleTrack("2006017001", "2006017")
        // Records the thread that called doAction, which is not always the thread that runs the
        // operation: when isRunOnMain is false, run() happens inside the launched coroutine
        // instead.
        singleTrack.putProperty("caller_thread_name", Thread.currentThread().name)
        // Copies into a new HashMap, so the caller's map is never written to, and a null params
        // becomes an empty copy. The two tracking entries are put after the copy, so a
        // caller-supplied track_id or track_call_time is overwritten. For example, params of
        // {path_list: paths} reach the operation as {path_list: paths, track_id: this track's id,
        // track_call_time: current millis as text}.
        val param = HashMap<String, Any?>(params ?: emptyMap()).apply {
            put("track_id", singleTrack.trackId)
            // The time goes in as a decimal string of epoch milliseconds, not as a Long, so a
            // reader that wants a number has to parse it.
            put("track_call_time", System.currentTimeMillis().toString())
        }
        // Picks one operation class per id. The 47 handled ids cover 0 to 50 except 2, 27, 37 and
        // 47. Branch order does not matter because every constant is distinct. Any other value,
        // negatives included, reaches else and throws UnsupportedOperationException before
        // anything runs.
        val operation: MenuOperation = when (actionId) {
            1 -> {
                // Every branch builds its operation the same way: a Boolean literal fixed for that
                // id, then the shared param map and callback passed through typed(). Across
                // branches the only differences are the class, that literal and, for ids 0 and 50,
                // the extra index callback.
                CollageOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            // Id 22 sits out of numeric order, right after 1; moving it changes nothing.
            22 -> {
                EditPhotoOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            3 -> {
                AddFavoritesOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            4 -> {
                RemoveFavoritesOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            5 -> {
                FreeFromGroupOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            6 -> {
                MergeGroupOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            7 -> {
                ShowGroupOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            8 -> {
                RotateOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            9 -> {
                ManualCreateMemoryOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            10 -> {
                RecycleOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            11 -> {
                RestoreRecycledOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            12 -> {
                DeleteRecycledOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            13 -> {
                GoToSettingOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            14 -> {
                ProjectionOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            15 -> {
                SetAsContactPhotoOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            16 -> {
                SetWallpaperOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            17 -> {
                AlbumCreateMemoryOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            18 -> {
                ShareOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            19 -> {
                ReleaseCShotOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            20 -> {
                MoveAlbumOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            21 -> {
                DetailsOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            // Id 23 passes false while its neighbour 22 passes true, so the literal is chosen per
            // class, not per range of ids.
            23 -> {
                EditVideoOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            24 -> {
                CreateAlbumOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            25 -> {
                MoveToOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            26 -> {
                CreateShareAlbumOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            // Ids 0 and 50 are the only branches that forward indexCallback; for every other id
            // the caller's indexCallback is dropped without being called. It is forwarded as
            // given, so it is null when the caller kept the default.
            0 -> {
                MoveToSafeBoxOperation(
                    false,
                    param.typed(),
                    callback.typed(),
                    indexCallback
                )
            }

            // Id 50 is the highest handled id and, like 0, receives the index callback as a fourth
            // constructor argument.
            50 -> {
                MoveAlbumToSafeBoxOperation(
                    false,
                    param.typed(),
                    callback.typed(),
                    indexCallback
                )
            }

            28 -> {
                ImportOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            29 -> {
                HEIFImageTransformOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            30 -> {
                HDRVideoTransformOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            31 -> {
                RemoveFromLabelOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            32 -> {
                CloseCardCaseOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            33 -> {
                MoveToCardCaseAlbumOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            34 -> {
                RenameFileOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            35 -> {
                RenameAlbumOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            36 -> {
                RemoveFromWidgetListOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            38 -> {
                SharedAlbumSelectFileOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            39 -> {
                SharedMediaUploadFailedTipOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            40 -> {
                ExportCShotOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            41 -> {
                GifSynthesisTipOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            42 -> {
                LnSViewSaveResultOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            43 -> {
                LnSResultShareOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            44 -> {
                CopyToOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            45 -> {
                ExportVideoOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            46 -> {
                SaveAsStickerOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            48 -> {
                SetAlbumCoverOperation(
                    true,
                    param.typed(),
                    callback.typed()
                )
            }

            49 -> {
                PhotoToPdfOperation(
                    false,
                    param.typed(),
                    callback.typed()
                )
            }

            else -> throw UnsupportedOperationException()
        }
        // job stays null on the synchronous path, so a caller can tell from MenuResult which path
        // was taken.
        val job: Job? =
            if (operation.isRunOnMain) {
                // Runs on the calling thread and blocks until run() returns; an exception thrown
                // by run() propagates out of doAction, and no MenuResult is returned.
                operation.run()
                null
            } else {
                // launch returns at once, possibly with the operation still running, so doAction
                // can return before the operation finishes; the returned Job is the handle for
                // cancelling or joining it.
                AppScope.launch {
                    // The operation already holds its own copied map, so later additions or
                    // removals in the caller's params do not reach it. The values themselves are
                    // still shared, because the HashMap copy is shallow.
                    operation.run()
                }
            }
        // Returns the same instance that run() was called on, paired with the job.
        return MenuResult(operation, job)
    }

    /**
     * The operations declare their parameter map and result callback with differing key, value and
     * nullability types; all of them read the map and call the callback as [doAction] builds them
     * (MenuOperation reads the map as Map<String, Any?> and reports results with a non-null map).
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any?.typed(): T = this as T
}
