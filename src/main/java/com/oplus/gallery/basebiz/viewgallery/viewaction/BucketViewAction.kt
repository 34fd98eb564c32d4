/*
 * Turns a view intent for one image or video into the arguments for the picture page, with the
 * album the item should be browsed in. `onHandleIntent` first declines intents that carry a media
 * id list or have no item path, then picks the album by the intent's source: Bluetooth, file
 * manager, or any other caller. Both the Bluetooth path and the fallback path call
 * `resolveBucketPath`, which finds the item's parent directory, and the bucket id derived from
 * that directory feeds the album's input entry. A background reload of the item is launched before
 * the result is known, and the page opens only when an album was chosen.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.picture.set.ExtIdsPictureAlbum
import com.oplus.gallery.business_lib.model.data.picture.set.ExtPathPictureAlbum
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getValidScreenOrientationOrDefault
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.statistics.util.IntentUtils

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Works alongside the other `ViewAction` subclasses. Returning false from `onHandleIntent` means
 * this action did not take the intent.
 */
class BucketViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {

    companion object {
        /**
         * Same page route that `CameraViewAction` uses.
         */
        private const val BUCKET_ROUTERS = "router://picture3d/picture_fragment"
    }

    override val tag: String get() = "BucketViewAction"

    /**
     * Only acts when the cached media object is a `LocalMediaItem`. The item returned by
     * `getLocalMediaItem` is not used here, so only the effect of the call itself matters.
     */
    private fun tryReloadLocalMediaItem(itemPath: Path) {
        val mediaItem = DataManager.getMediaObject(itemPath)
        if (mediaItem is LocalMediaItem) {
            LocalMediaDataHelper.getLocalMediaItem(itemPath)
        }
    }

    /**
     * Resolves the parent directory of the media referenced by the intent's data uri.
     */
    fun resolveBucketPath(intent: Intent): String? {
        // With no data uri there is nothing to resolve, so callers get null and fall back to other
        // album choices.
        val mediaPath = intent.data ?: return null
        val scheme = mediaPath.scheme
        // Runs for every scheme, before either lookup, so the media database sync is requested
        // even for file uris.
        ApiDmManager.getMediaDBSyncDM().executeUrisSync(arrayOf(mediaPath))
        if (scheme == ContentResolver.SCHEME_CONTENT) {
            // A content uri whose id does not pass `isMediaIdValid` gives null without querying.
            if (!mediaPath.isMediaIdValid()) {
                return null
            }
            val id = mediaPath.parseId()
            val projection = arrayOf("_data")
            val whereArgs = arrayOf(id.toString())

            try {
                // Reads only the `_data` column of the row whose `_id` equals the uri's id. Only
                // the first row is looked at, and `use` closes the cursor on every path, including
                // the early return.
                QueryReq.Builder<Cursor>()
                    .setDaoType(3)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere("_id = ?")
                    .setWhereArgs(whereArgs)
                    .setConvert(CursorConvert())
                    .build()
                    .exec().use { cursor ->
                    if (cursor.moveToNext()) {
                        val itemPath = cursor.getString(cursor.getColumnIndex("_data"))
                        // A null or empty stored path gives null. Otherwise the parent directory
                        // is returned; for example, `/sdcard/DCIM/Camera/a.jpg` yields
                        // `/sdcard/DCIM/Camera`.
                        return if (itemPath.isNullOrEmpty()) {
                            null
                        } else {
                            val file = File(itemPath)
                            file.parent
                        }
                    }
                }
            } catch (ex: Throwable) {
                // Any failure, including an empty cursor result path, falls through to the final
                // `return null`.
                GLog.e(tag, "loadBucketWithContentUri, run exception", ex)
            }
        } else if (scheme == ContentResolver.SCHEME_FILE && mediaPath.path != null) {
            val file = File(mediaPath.path!!)
            if (file.exists()) {
                return file.parent
            }
        }
        return null
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // Intents that list several media ids are left for another action, so this one returns
        // false.
        val mediaIdList = IntentUtils.getStringArrayListExtra(intent, "media-id-list")
        if (!mediaIdList.isNullOrEmpty()) {
            return false
        }

        val pathId = intent.findItemPath() ?: return false
        // Runs before the album lookup, on every intent that has an item path.
        pathId.resetObjectFromFileManager()

        val extPathAlbum = SourceConstants.Local.PATH_ALBUM_EXT_PATHS
        // Declared `var` because the fallback branch can replace both values with its own album.
        var (mediaSet, albumPath) = extPathAlbum.tryGetMediaSetByAlbumPath()

        val extra = Bundle()
        // Falls back to `navigate_parent_package` when `media-from` is absent. A null source takes
        // the `else` branch.
        val extraFrom = IntentUtils.getStringExtra(intent, "media-from")
            ?: IntentUtils.getStringExtra(intent, "navigate_parent_package")
        // Each branch fills `extra` and yields whether a usable album was set up. False skips the
        // page launch, but the background reload below still runs.
        val success = when (extraFrom) {
            "com.android.bluetooth" -> {
                // Bluetooth shares need the ext-path album and a local item. The thumbnail preview
                // defaults to on here.
                if (mediaSet is ExtPathPictureAlbum && pathId.isLocalMediaItem()) {
                    extra.putBoolean(
                        "enable_thumbLine_preview",
                        IntentUtils.getBooleanExtra(
                            intent,
                            "enable_thumbLine_preview",
                            true
                        )
                    )
                    val bucketPath = resolveBucketPath(intent)
                    // Stays null when the parent directory could not be resolved, and the input
                    // entry is then built with a null bucket id.
                    val bucketId =
                        bucketPath?.let { FilePathUtils.getBucketIdWithParentPath(it).toString() }
                    mediaSet.setInputEntry(ExtPathPictureAlbum.PathPictureInputEntry(bucketId))
                    true
                } else {
                    false
                }
            }

            "from_camera" -> {
                // Camera results are always declined here, whatever the intent carries.
                false
            }

            "from_file_manager" -> {
                if (mediaSet is ExtPathPictureAlbum && pathId.isLocalMediaItem()) {
                    val isFileManagerRecent = IntentUtils.getBooleanExtra(
                        intent,
                        "file-manager-recent",
                        false
                    )
                    // The recent flag is only written when true. Later it switches the album to an
                    // ids-based one.
                    if (isFileManagerRecent) {
                        extra.putBoolean("file-manager-recent", true)
                    }

                    (mediaSet as ExtPathPictureAlbum).setInputEntry(
                        ExtPathPictureAlbum.PathPictureInputEntry(
                            IntentUtils.getIntExtra(
                                intent,
                                "file-type",
                                2
                            ),
                            IntentUtils.getIntExtra(
                                intent,
                                "order-type",
                                0
                            ),
                            resolveBucketPath(intent)?.let {
                                // The two ids come from the resolved directory as-is and from its
                                // system-path form given by `MultiAppUtils`. When the directory
                                // cannot be resolved, both entries become empty strings.
                                val systemBucketId =
                                    FilePathUtils.getBucketIdWithParentPath(MultiAppUtils.convertToSystemPath(it))
                                arrayOf(
                                    FilePathUtils.getBucketIdWithParentPath(it).toString(),
                                    systemBucketId.toString()
                                )
                            } ?: arrayOf("", ""),
                            IntentUtils.getStringArrayListExtra(
                                intent,
                                "media-file-list"
                            )
                        )
                    )
                    // Defaults to hiding the cshot button unless the intent says otherwise.
                    extra.putBoolean(
                        "not_display_cshot_btn",
                        IntentUtils.getBooleanExtra(
                            intent,
                            "not_display_cshot_btn",
                            true
                        )
                    )
                    // Unlike the other branches, the thumbnail preview defaults to off for the
                    // file manager.
                    extra.putBoolean(
                        "enable_thumbLine_preview",
                        IntentUtils.getBooleanExtra(
                            intent,
                            "enable_thumbLine_preview",
                            false
                        )
                    )
                    true
                } else {
                    false
                }
            }

            else -> {
                // Fallback for every other source: open the item inside its folder's album, or
                // inside its default set.
                extra.putBoolean(
                    "enable_thumbLine_preview",
                    IntentUtils.getBooleanExtra(
                        intent,
                        "enable_thumbLine_preview",
                        true
                    )
                )
                val map = run {
                    var m: MediaSetAndPath? = null
                    // When `SingleItemOnly` is true, `m` stays null, so the intent is declined.
                    if (!IntentUtils.getBooleanExtra(intent, "SingleItemOnly", false)) {
                        val bucketPath = resolveBucketPath(intent)
                        val bucketId =
                            bucketPath?.let { FilePathUtils.getBucketIdWithParentPath(it).toString() }
                        // Without a bucket id, the album is the item's default set. If there is
                        // none, `return@run` yields null and the intent is declined.
                        val albumPath = if (bucketId.isNullOrEmpty()) {
                            val defaultSetPath = DataManager.getDefaultSetOf(pathId) ?: return@run m
                            GLog.d(tag, "doAction, albumPath = $defaultSetPath")
                            defaultSetPath.toString()
                        } else {
                            // With a bucket id, the album is the ext-path child keyed by that id.
                            extPathAlbum.getChild(bucketId).toString()
                        }

                        val mediaSet = DataManager.getMediaSet(Path.fromString(albumPath))
                        if (mediaSet != null) {
                            // An input entry is only added if the set has none yet. The bucket id
                            // is then taken from the path suffix.
                            if (mediaSet.inputEntry == null) {
                                try {
                                    val path = Path.fromString(albumPath)
                                    val bucketId = path.suffix
                                    mediaSet.setInputEntry(ExtPathPictureAlbum.PathPictureInputEntry(bucketId))
                                } catch (e: Throwable) {
                                    // A bad suffix is only logged. The set is still used below.
                                    GLog.e(tag, "doAction, bucketId wrong, setPath $albumPath, error ", e)
                                }
                            }
                            // These locals shadow the outer `mediaSet` and `albumPath`, which are
                            // reassigned from `map` afterwards.
                            m = MediaSetAndPath(mediaSet, albumPath)
                        }
                    }
                    m
                }
                if (map != null) {
                    mediaSet = map.mediaSet
                    albumPath = map.mediaSetPath
                    true
                } else {
                    false
                }
            }
        }

        // Fire-and-forget reload on the IO dispatcher, tied to the activity's lifecycle. It is
        // launched before the success check, so declined intents reload too.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            tryReloadLocalMediaItem(pathId)
        }
        if (!success) {
            return false
        }

        if (extra.getBoolean("file-manager-recent", false)) {
            // The current time in milliseconds keys a new child path, so each launch gets its own
            // ids album.
            val ids = SourceConstants.Local.PATH_ALBUM_EXT_IDS.getChild(System.currentTimeMillis().toString())
            val uri = Uri.parse(intent.data.toString())
            // Only content uris seed the album with the uri's id. For other schemes, the path is
            // still passed on without an input entry.
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val mediaSetIds = DataManager.getMediaSet(ids)
                if (mediaSetIds != null) {
                    mediaSetIds.setInputEntry(ExtIdsPictureAlbum.IdsPictureInputEntry(ArrayList<String>().apply {
                        add(uri.parseId().toString())
                    }))
                }
            }
            extra.putString("media-set-path", ids.toString())
            // An empty title is passed on for the recent-files album.
            extra.putString("navigate_title_text", "")
        } else {
            extra.putString("media-set-path", albumPath)
        }
        extra.putString("media_model_type", "/Ext/Model")
        extra.putString("media-item-path", pathId.toString())
        extra.putBoolean("from-external", true)

        // Fully qualified because the imported `IntentUtils` is a different class. The default of
        // 2 is passed through `getValidScreenOrientationOrDefault` before use.
        val computedOrientation = com.oplus.gallery.foundation.util.systemcore.IntentUtils
            .getIntExtra(intent, "init_screen_orientation", 2)
            .getValidScreenOrientationOrDefault()
        extra.putInt("init_screen_orientation", computedOrientation)

        // The intent counts as handled only if a fragment was created. Tracking below runs either
        // way.
        val fragment = startFragment(BUCKET_ROUTERS, extra)
        if (fragment != null) {
            GLog.d(tag, "onHandleIntent, handle by BucketViewAction.")
        }
        LaunchExitPopupTrackHelper.trackSendEnterGalleryPhotoPage(WeakReference(activity))
        return fragment != null
    }


    /**
     * Accepts view and review actions for image and video types over file, content, http and https
     * schemes.
     */
    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter
            .action(Intent.ACTION_VIEW)
            .action("com.android.camera.action.REVIEW")
            .category(Intent.CATEGORY_DEFAULT)
            .category(Intent.CATEGORY_BROWSABLE)
            .scheme(ContentResolver.SCHEME_FILE)
            .scheme("http")
            .scheme("https")
            .scheme(ContentResolver.SCHEME_CONTENT)
            .mimeType("image/*")
            .mimeType("video/*")
    }
}
