package com.oplus.gallery.business_lib.model.data.base.source

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.bus_lib.annotations.Subscribe
import com.oplus.gallery.business_lib.model.data.base.ChangeNotifier
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.WeakHashMap

/**
 * Finds the media object of a path: each path prefix ("local", "person", ...) belongs to one
 * PathSource, which builds the object the first time; the path then keeps it until it's
 * collected. Also watches content uris for the sets' ChangeNotifiers.
 */
object DataManager {
    private const val TAG = "DataManager"
    private const val MEDIA_AUTHORITY = "media"

    @JvmField
    val TIME_NODE_ALBUM_RELOAD_URI: Uri = Uri.parse("content://${GalleryStore.AUTHORITY}/reload/timeNodeAlbum")

    @JvmField
    val ALBUMS_SET_RELOAD_URI: Uri = Uri.parse("content://${GalleryStore.AUTHORITY}/reload/albumsSet")

    @JvmField
    val CARD_CASE_RELOAD_URI: Uri = Uri.parse("content://${GalleryStore.AUTHORITY}/reload/cardCase")

    private val sources: Map<String, PathSource> by lazy {
        listOf(LocalSource(), UriSource(), PersonSource(), PickedSource(), RecycleSource(), SharedSource(), MtpSource())
            .associateBy { it.prefix }
    }

    private val notifiers = HashMap<Uri, UriObserver>()
    private val lock = Any()

    @Volatile
    private var paused = false

    /**
     * Posted on the bus when the label dictionary is loaded, so that label texts are read again.
     */
    class ReloadMessage

    init {
        Bus.register(this, 0)
    }

    /**
     * The label dictionary is loaded: the sets that watch the label table load again, with its names.
     */
    @Subscribe
    fun onReloadMessage(message: ReloadMessage) {
        synchronized(lock) { notifiers[GalleryStore.ScanLabel.getContentUri()] }?.onChange(false)
    }

    @JvmStatic
    fun peekMediaObject(path: Path?): MediaObject? = path?.getObject()

    /**
     * The object of the path, built by its source on first use; null if no source knows it.
     */
    @JvmStatic
    fun getMediaObject(path: Path?): MediaObject? {
        path ?: return null
        synchronized(lock) {
            path.getObject()?.let { return it }
            val source = sources[path.prefix]
            if (source == null) {
                GLog.w(TAG, "getMediaObject, no source for $path")
                return null
            }
            return try {
                source.createMediaObject(path).also {
                    if (it.path !== path) {
                        path.setObject(it)
                    }
                }
            } catch (e: Exception) {
                GLog.e(TAG, "getMediaObject, cannot create $path", e)
                null
            }
        }
    }

    @JvmStatic
    fun getMediaObject(uri: Uri?): MediaObject? = getMediaObject(findPathByUri(uri, null))

    @JvmStatic
    fun getMediaSet(path: Path?): MediaSet? = getMediaObject(path) as? MediaSet

    /**
     * The path of a uri: a MediaStore or file uri of a row of the local media table gives the
     * local item's path, any other uri a path of the uri source.
     */
    @JvmStatic
    @JvmOverloads
    fun findPathByUri(uri: Uri?, mimeType: String? = null): Path? {
        uri ?: return null
        when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> if (uri.authority == MEDIA_AUTHORITY) {
                findLocalPathByMediaId(uri)?.let { return it }
            }
            ContentResolver.SCHEME_FILE -> uri.path?.let { filePath ->
                LocalMediaDataHelper.getPathByFilePath(filePath)?.let { return it }
            }
        }
        return UriSource.pathOf(uri, mimeType ?: ContextGetter.context.contentResolver.getTypeOrNull(uri))
    }

    private fun ContentResolver.getTypeOrNull(uri: Uri): String? = try {
        getType(uri)
    } catch (e: Exception) {
        null
    }

    private fun findLocalPathByMediaId(uri: Uri): Path? {
        val mediaId = uri.lastPathSegment?.toLongOrNull() ?: return null
        LocalMediaDataHelper.getItemCursorByMediaId(arrayOf("_id", "media_type"), mediaId)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                return when (cursor.getInt(1)) {
                    MediaItem.MEDIA_TYPE_VIDEO -> LocalVideo.ITEM_PATH.getChild(id)
                    else -> LocalImage.ITEM_PATH.getChild(id)
                }
            }
        }
        return null
    }

    /**
     * The album that an item belongs to: for a local item, the album of its folder.
     */
    @JvmStatic
    fun getDefaultSetOf(itemPath: Path?): Path? {
        val item = getMediaObject(itemPath) as? LocalMediaItem ?: return null
        if (!item.isLoaded) {
            return null
        }
        return SourceConstants.Local.PATH_ALBUM_ANY_ALL.getChild(item.bucketId)
    }

    @JvmStatic
    fun getContentUri(path: Path?): Uri? = getMediaObject(path)?.contentUri

    /**
     * The media type of the item (1 image, 3 video), 0 for none.
     */
    @JvmStatic
    fun getMediaType(path: Path?): Int = (getMediaObject(path) as? MediaItem)?.mediaType ?: 0

    @JvmStatic
    fun getSupportedOperations(path: Path?): Long = getMediaObject(path)?.supportedOperations ?: 0L

    @JvmStatic
    fun isKeepOriginalPageAfterEdit(path: Path?): Boolean =
        path?.let { sources[it.prefix]?.isKeepOriginalPageAfterEdit(it) } ?: false

    /**
     * While paused, changes are held back; resume hands on those that came meanwhile.
     */
    @JvmStatic
    fun pause() {
        paused = true
    }

    @JvmStatic
    fun resume() {
        paused = false
        val pending = synchronized(lock) { notifiers.values.filter { it.pending } }
        pending.forEach { it.dispatch() }
    }

    /**
     * The sd card came or went: everything under the watched uris may have changed.
     */
    @JvmStatic
    fun updateSDCardNotifier() {
        val all = synchronized(lock) { notifiers.values.toList() }
        all.forEach { it.onChange(false) }
    }

    @JvmStatic
    fun registerChangeNotifier(uri: Uri, notifier: ChangeNotifier) {
        synchronized(lock) {
            notifiers.getOrPut(uri) {
                UriObserver().also {
                    ContextGetter.context.contentResolver.registerContentObserver(uri, true, it)
                }
            }.add(notifier)
        }
    }

    private class UriObserver : ContentObserver(Handler(Looper.getMainLooper())) {
        private val changeNotifiers = WeakHashMap<ChangeNotifier, Any>()

        @Volatile
        var pending = false

        fun add(notifier: ChangeNotifier) {
            synchronized(changeNotifiers) {
                changeNotifiers[notifier] = Unit
            }
        }

        override fun onChange(selfChange: Boolean) {
            if (paused) {
                pending = true
            } else {
                dispatch()
            }
        }

        fun dispatch() {
            pending = false
            val targets = synchronized(changeNotifiers) { changeNotifiers.keys.toList() }
            targets.forEach { it.onChange(false) }
        }
    }
}
