/*
 * Turns an incoming Intent into the media the gallery should show, through a base class for view
 * actions. Construction has the subclass configure the IntentFilter, then routes each intent the
 * filter handles to onHandleIntent inside a trace section. findItemPath normalizes the Intent's
 * data uri into a media-store content uri and resolves it to a Path through DataManager. Other
 * helpers test whether a Path is a local media item or a uri has a positive media id, push a
 * fragment into the activity's container, and build a timestamped album path.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.BaseColumns._ID
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.MediaColumns.DATA
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import com.oplus.aiunit.vision.FileCheckUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.matchMediaStoreUri
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * 这个类作为ViewGallery，ViewAction 定制视图界面
 */
abstract class ViewAction(val activity: BaseActivity, intentFilter: IntentFilter) {

    abstract val tag: String

    companion object {}

    init {
        // This runs from the superclass constructor, so subclass properties initialized in their
        // own declarations are not yet set when onSetupIntentFilter executes. Setup is also
        // finished before the handle callback is registered.
        onSetupIntentFilter(intentFilter)
        intentFilter.handle { ensuredIntent, intent ->
            GTrace.trace("${javaClass.simpleName}.onHandleIntent") {
                onHandleIntent(ensuredIntent, intent)
            }
        }
    }

    /**
     * 从 Intent 中获取 Path
     */
    fun Intent.findItemPath(): Path? {
        // A missing data uri or a uri without a scheme yields null. Otherwise the converted uri,
        // or the original if no conversion applied, is resolved together with the Intent's MIME
        // type.
        val intentUri = data?.tryGetContentUri() ?: return null
        val path = DataManager.findPathByUri(intentUri, type)

        GLog.d(tag, "findItemPath, path: $path")
        return path
    }

    /**
     * 尝试将 uri 转换为媒体库的 content uri，scheme 为空时返回 null
     */
    private fun Uri.tryGetContentUri(): Uri? {
        var intentUri: Uri = this
        // Schemes other than content and file pass through unchanged and are returned as given.
        when (scheme) {
            null -> return null

            ContentResolver.SCHEME_CONTENT -> {
                val stringUri = intentUri.toString()
                // Downloads 或 Files 表的 uri，查询其 media_type 转换为图片或视频 uri
                if (stringUri.startsWith(MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString()) or
                    stringUri.startsWith(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL).toString()) or
                    stringUri.startsWith(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY).toString())
                ) {
                    val mediaId = intentUri.parseId()
                    // An id of zero or less skips the query, and the uri goes on to the user-info
                    // step unchanged.
                    if (mediaId > 0) {
                        var retUri: Uri? = null
                        // Query failures are caught and logged below, leaving retUri null so the
                        // original uri is kept.
                        val e = runCatching {
                            QueryReq.Builder<Cursor>()
                                .setDaoType(3)
                                .setTableType(0)
                                .setProjection(arrayOf(FileColumns.MEDIA_TYPE))
                                .setWhere("$_ID = ? ")
                                .setWhereArgs(arrayOf(mediaId.toString()))
                                .setConvert(CursorConvert())
                                .build()
                                .exec().use { cursor ->
                                    if (cursor != null && cursor.moveToNext()) {
                                        //查询对应媒体 mediaId 的 type
                                        val mediaType = cursor.getInt(0)
                                        when (mediaType) {
                                            FileColumns.MEDIA_TYPE_IMAGE -> {
                                                retUri = ContentUris.withAppendedId(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    mediaId
                                                )
                                            }

                                            FileColumns.MEDIA_TYPE_VIDEO -> {
                                                retUri = ContentUris.withAppendedId(
                                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    mediaId
                                                )
                                            }

                                            else -> {
                                                // Any other media type leaves retUri null, so the
                                                // Downloads or Files uri continues to the user-info
                                                // step.
                                                GLog.e(
                                                    tag,
                                                    "queryContentUriByContentMediaId error ${FileColumns.MEDIA_TYPE}:$mediaType"
                                                )
                                            }
                                        }
                                    } else {
                                        GLog.w(
                                            tag,
                                            "queryContentUriByContentMediaId cursor is null or empty, uri: $retUri"
                                        )
                                    }
                                }
                        }.exceptionOrNull()
                        if (e != null) {
                            GLog.e(
                                tag,
                                "queryContentUriByContentMediaId query fail, uri:$retUri, error:",
                                e
                            )
                        }
                        // A successful remap returns at once, so user-info stripping is skipped
                        // for remapped uris.
                        if (retUri != null) {
                            return retUri
                        }
                    }
                }
                if (!TextUtils.isEmpty(intentUri.userInfo) && stringUri.contains("${intentUri.userInfo}@")) {
                    GLog.d(tag, "tryGetContentUri, uri contains user id, stringUri: $stringUri")
                    intentUri = Uri.parse(stringUri.replace("${intentUri.userInfo}@", ""))
                    GLog.d(tag, "tryGetContentUri, uri contains user id, new uri: $intentUri")
                }
            }

            ContentResolver.SCHEME_FILE -> {
                val imageFilePath = intentUri.path
                imageFilePath?.let { filePath ->
                    var retUri: Uri? = null
                    // A file that does not exist keeps the original file uri, which is returned
                    // unconverted.
                    if (!FileCheckUtils.fileExists(filePath)) {
                        GLog.w(tag, "queryContentUriByFilePath, file not exists !")
                    } else {
                        val e = runCatching {
                            // Unlike the Downloads/Files branch, this looks the row up by its DATA
                            // path. The limit of one means only the first matching row decides the
                            // result.
                            QueryReq.Builder<Cursor>()
                                .setDaoType(3)
                                .setTableType(0)
                                .setProjection(arrayOf(_ID, FileColumns.MEDIA_TYPE))
                                .setWhere("$DATA = ? ")
                                .setWhereArgs(arrayOf(filePath))
                                .setConvert(CursorConvert())
                                .setLimit("1")
                                .build()
                                .exec().use { cursor ->
                                    if (cursor != null && cursor.moveToNext()) {
                                        // Column indexes follow the projection: 0 is _ID and 1 is
                                        // MEDIA_TYPE.
                                        val mediaId = cursor.getLong(0)
                                        //查询对应媒体 mediaId 的 type
                                        val mediaType = cursor.getInt(1)
                                        when (mediaType) {
                                            FileColumns.MEDIA_TYPE_IMAGE -> {
                                                retUri = ContentUris.withAppendedId(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    mediaId
                                                )
                                            }

                                            FileColumns.MEDIA_TYPE_VIDEO -> {
                                                retUri = ContentUris.withAppendedId(
                                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    mediaId
                                                )
                                            }

                                            else -> {
                                                GLog.e(
                                                    tag,
                                                    "queryContentUriByFilePath error ${FileColumns.MEDIA_TYPE}:$mediaType"
                                                )
                                            }
                                        }
                                    } else {
                                        GLog.w(
                                            tag,
                                            "queryContentUriByFilePath cursor is null or empty, uri: $retUri"
                                        )
                                    }
                                }
                        }.exceptionOrNull()
                        if (e != null) {
                            GLog.w(tag, "queryContentUriByFilePath query error:", e)
                        }
                    }
                    retUri?.let {
                        intentUri = it
                    }
                }
            }
        }
        return intentUri
    }

    fun Path.isLocalMediaItem(): Boolean {
        // True only when the resolved object is a MediaItem and not a UriImage, so a null or
        // non-item result gives false.
        val mediaObject = DataManager.getMediaObject(this)
        val isLocal = mediaObject is MediaItem && mediaObject !is UriImage
        GLog.d(tag, "isLocalMediaItem, result: $isLocal")
        return isLocal
    }

    fun Uri.isMediaIdValid(): Boolean {
        var mediaId = -1L
        // A value of -1 means the uri did not match a media-store pattern, and the id stays -1.
        // Only a matching uri with a positive parsed id counts as valid.
        val local: Int = matchMediaStoreUri()
        if (local != -1) {
            mediaId = parseId()
        }
        GLog.d(tag, "isMediaIdValid, mediaId: $mediaId, uri: $this")
        return mediaId > 0
    }

    abstract fun onSetupIntentFilter(intentFilter: IntentFilter)

    abstract fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean

    /**
     * The fragment goes into base_fragment_container on the activity's own fragment stack. The
     * result is whatever start returns and may be null.
     */
    fun startFragment(routerName: String, bundle: Bundle? = null): Fragment? {
        GLog.d(tag, "startFragment, to: $routerName")
        return activity.supportFragmentManager.start(
            resId = R.id.base_fragment_container,
            postCard = PostCard(routerName),
            data = bundle,
            fragmentStack = activity
        )
    }

    /**
     * Both fields are mutable, so callers can replace the set or path after the lookup.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    data class MediaSetAndPath(var mediaSet: MediaSet?, var mediaSetPath: String)

    /**
     * 以当前路径加时间戳构建相册路径，并获取对应的相册
     */
    @VisibleForTesting
    fun Path.tryGetMediaSetByAlbumPath(): MediaSetAndPath {
        /**
         * For example, a path whose string form is /local/set, at millisecond time 12345, gives
         * /local/set/12345. Each call at a later time yields a new album path, and the returned
         * set may be null if DataManager has none for it.
         */
        val mediaSetAlbumPath = "$this/${System.currentTimeMillis()}"
        val mediaSet = DataManager.getMediaSet(Path.fromString(mediaSetAlbumPath))
        return MediaSetAndPath(mediaSet, mediaSetAlbumPath)
    }
}
