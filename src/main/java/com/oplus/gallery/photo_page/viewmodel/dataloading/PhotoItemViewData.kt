/*
 * Builds an immutable snapshot of one MediaItem for the photo page. The constructor copies
 * identity fields, and init fills supportedAbilities with display attributes. Most getters read
 * their values back from that map or from the extraAttrs bundle. needUpdateUI, isContentEquals and
 * equals compare two snapshots field by field to decide whether the UI must refresh or reload. A
 * few members (isOnlinePlayableVideo, onlineVideoSize and the width/height fallback) look the item
 * up again in DataManager by path on each call instead of using the captured item.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import android.os.Bundle
import android.util.Size
import androidx.annotation.WorkerThread
import androidx.core.os.bundleOf
import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.isFastCShotQuickImage
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.isOnlinePlayableVideo
import com.oplus.gallery.business_lib.model.data.base.item.isSupportCasting
import com.oplus.gallery.business_lib.model.data.base.item.toLocalImage
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import java.util.Arrays

/**
 * This data class represents the view data required by the UI layer and
 * is immutable for the UI layer.
 */
data class PhotoItemViewData(
    private val mediaItem: MediaItem,
    val position: Int
) {
    /**
     * Serves as the identity string returned by id, and is parsed back into a Path whenever the
     * item has to be looked up again in DataManager.
     */
    private val pathString: String = mediaItem.path.toString()
    /**
     * Exposed through version but left out of every comparison below, so a version change alone
     * never makes two snapshots unequal.
     */
    private val dataVersion: Long = mediaItem.dataVersion
    val mediaId: Int = mediaItem.mediaId
    val filePath: String? = mediaItem.filePath
    val mimeType: String? = mediaItem.mimeType
    val mediaType: Int = mediaItem.mediaType

    private val description: String? = mediaItem.description

    /**
     * Filled only in init. Its keys are the source for the getters and for every comparison
     * method, so renaming a key here means changing all of them together.
     */
    internal val supportedAbilities: ExtraMap = ExtraMap()

    /**
     * Requested attributes are read later by tagFlags and contentQuality. They are not copied into
     * supportedAbilities.
     */
    val extraAttrs: Bundle = mediaItem.getSpecifiedAttributes(bundleOf(
        "key_require_specified_attrs" to 1
    ))

    /**
     * Kotlin runs initializers in declaration order. isVideo() below reads mediaType, mimeType and
     * pathString, so those properties must stay declared above this block.
     */
    init {
        val localImage = mediaItem.toLocalImage()
        // Rotation is allowed only for local images that are not recycled, not part of a valid
        // CShot, not Olive and not fast-CShot quick images. Any non-local item gets false.
        val rotatable = localImage?.let {
            !it.isRecycledItem && !DatabaseUtils.isCShotIdValid(mediaItem.cShotID) &&
                    !mediaItem.isOlivePhoto && !mediaItem.isFastCShotQuickImage
        } ?: false
        val thumbnailRotation = mediaItem.getThumbnailRotation()
        val cropRectSet = mediaItem.cropRectSet
        val isFaceItem = MediaItemUtils.typeOf(mediaItem, FaceItem::class.java)
        // A null icon type, or type 1 on a face item, becomes 0.
        val iconType = with(SlotOverlayHelper) { mediaItem.iconType() }.let {
            // Face items don't show icon type 1.
            if (isFaceItem && it == 1) return@let null
            return@let it
        } ?: 0

        // Non-video items get 0 and an empty text. For example, a 75-second video stores duration
        // 75 and the text produced by updateTimeText(75).
        val duration = if (isVideo()) mediaItem.durationInSec.toLong() else 0L
        val durationStr = if (isVideo()) SlotOverlayHelper.updateTimeText(duration) else ""
        val original = mediaItem.toOriginalItem()
        val codecType = mediaItem.codecType

        supportedAbilities.apply {
            putBoolean("isRotatable", rotatable)
            putInt("mediaRotation", mediaItem.rotation)
            putInt("thumbRotation", thumbnailRotation)
            cropRectSet?.let { putString("cropRectKey", it) }
            putInt("mediaIconType", iconType)
            putInt("localFileStatus", mediaItem.localFileStatus)
            // The key is written only for a positive duration, whereas videoDurationInSec below
            // always stores the raw value for any media type.
            if (duration > 0) {
                putLong("videoDurationSeconds", duration)
            }
            putString("videoDurationText", durationStr)
            putBoolean("isFavorite", mediaItem.isFavorite)
            putBoolean("isDRM", mediaItem.isDrm)
            // Every snapshot starts unselected.
            putBoolean("isSelected", false)
            if (isFaceItem) {
                // If refItem is null, the safe call yields null and toString() stores the string
                // "null".
                putString("refPath", (mediaItem as FaceItem).refItem?.path.toString())
            }
            putLong("dateModifiedInSec", mediaItem.dateModifiedInSec)
            putLong("fileSize", mediaItem.fileSize)
            putLong("dateTakenInMs", mediaItem.dateTakenInMs)
            putLong("videoDurationInSec", mediaItem.durationInSec.toLong())
            mimeType?.let { putString("mimeType", it) }
            // Width and height exist only when an original item is available. The width and height
            // getters supply a fallback otherwise.
            original?.let { putInt("width", it.width); putInt("height", it.height) }
            // Stored as a two-element array, so the comparisons below check it by content, not by
            // reference.
            putDoubleArray("latLong", doubleArrayOf(mediaItem.latitude, mediaItem.longitude))
            putBoolean("isYuvFormat", mediaItem.isYuvFormat)
            putInt("mediaIconType", with(SlotOverlayHelper) { mediaItem.photoIconType() })
            putBoolean("isSupportCasting", mediaItem.isSupportCasting)
            codecType?.let { putString("codecType", it) }
        }
    }

    val fileSize: Long get() = supportedAbilities.getLong("fileSize")

    val dateTaken: Long get() = supportedAbilities.getLong("dateTakenInMs")

    val duration: Long get() = supportedAbilities.getLong("videoDurationInSec")

    /**
     * Returns the thumbnail rotation, not the media rotation stored under mediaRotation.
     */
    val rotation: Int get() = supportedAbilities.getInt("thumbRotation")

    val version: Long get() = dataVersion

    /**
     * A stored width of 0 or less on an online-playable video is replaced by the cloud width. That
     * width can still be -1 if DataManager no longer holds the item.
     */
    val width: Int get() {
        return supportedAbilities.getInt("width").let {
            if (it <= 0 && isOnlinePlayableVideo()) onlineVideoSize.width else it
        }
    }

    val height: Int get() {
        return supportedAbilities.getInt("height").let {
            if (it <= 0 && isOnlinePlayableVideo()) onlineVideoSize.height else it
        }
    }

    /**
     * The path string doubles as the stable id.
     */
    val id: String get() = pathString

    /**
     * Comes from the extraAttrs bundle, not from mediaItem.tagFlags, which isHDRVideo and isOLive
     * read directly.
     */
    val tagFlags: Int get() = extraAttrs.getInt("key_tag_flags")

    /**
     * Exposes the wrapped MediaItem itself.
     */
    val metaData: Any get() = mediaItem

    /**
     * Queries DataManager on every call without loading the item. If no MediaItem or original item
     * is found, it returns Size(-1, -1).
     */
    val onlineVideoSize: Size get() {
        val mediaItem = DataManager.peekMediaObject(Path.fromString(pathString)) as? MediaItem
        val original = mediaItem?.toOriginalItem()
        return if (original != null) {
            Size(original.cloudWidth, original.cloudHeight)
        } else {
            Size(-1, -1)
        }
    }

    /**
     * If both fast-capture flags are set, quick wins and the result is MEDIUM. If neither is set,
     * the result is HIGH.
     */
    val contentQuality: ContentQuality
        get() {
            val isFastCaptureTemporaryQuick = extraAttrs.getBoolean("result_key_is_fast_capture_temporary_quick", false)
            val isFastCaptureTemporaryTmp = extraAttrs.getBoolean("result_key_is_fast_capture_temporary_tmp", false)
            return when {
                isFastCaptureTemporaryQuick -> ContentQuality.MEDIUM
                isFastCaptureTemporaryTmp -> ContentQuality.LOW
                else -> ContentQuality.HIGH
            }
        }

    // Media type 0 falls back to the mime type, then to the path.
    fun isVideo(): Boolean = if (mediaType != 0) mediaType == 3
    else if (!mimeType.isNullOrBlank()) MimeTypeUtils.isVideo(mimeType)
    else TypeFilterUtils.isVideo(Path.fromString(pathString))

    /**
     * Uses the object currently held by DataManager, not the captured mediaItem, so the answer can
     * change between calls for the same snapshot.
     */
    fun isOnlinePlayableVideo(): Boolean {
        val mediaObj = DataManager.peekMediaObject(Path.fromString(pathString)) as? MediaItem
        mediaObj?.toOriginalItem()?.let {
            if (it.isOnlinePlayableVideo) return true
        }
        return false
    }

    // Media type 0 falls back to the mime type, then to the path.
    fun isImage(): Boolean = if (mediaType != 0) mediaType == 1
    else if (!mimeType.isNullOrBlank()) MimeTypeUtils.isImage(mimeType)
    else TypeFilterUtils.isImage(Path.fromString(pathString))

    /**
     * True only for videos with any of the lowest three tag bits set.
     */
    fun isHDRVideo(): Boolean = isVideo() && (mediaItem.tagFlags and 7) != 0

    /**
     * Tests a single tag bit, whatever the media type.
     */
    fun isOLive(): Boolean = (mediaItem.tagFlags and 0x800000) != 0

    /**
     * A null argument always needs an update. Otherwise any difference in the listed fields
     * returns true. Position, description and mediaType are not compared here.
     */
    fun needUpdateUI(data: PhotoItemViewData?): Boolean {
        data ?: return true

        val skip = pathString == data.pathString && data.mediaId == mediaId &&
                mimeType == data.mimeType && filePath == data.filePath &&
                !isTagFlagsChanged(tagFlags, data.tagFlags) &&
                supportedAbilities["fileSize"] == data.supportedAbilities["fileSize"] &&
                supportedAbilities["dateModifiedInSec"] == data.supportedAbilities["dateModifiedInSec"] &&
                supportedAbilities["isFavorite"] == data.supportedAbilities["isFavorite"] &&
                supportedAbilities["mediaIconType"] == data.supportedAbilities["mediaIconType"] &&
                supportedAbilities["thumbRotation"] == data.supportedAbilities["thumbRotation"] &&
                supportedAbilities["latLong"]?.let {
                    // If this side's latLong is an array and the other side's is missing or not an
                    // array, Arrays.equals gets null and returns false, which counts as changed. A
                    // missing latLong on this side yields null, which passes the != false check.
                    if (it is DoubleArray) {
                        return@let Arrays.equals(it,
                            data.supportedAbilities["latLong"] as? DoubleArray
                        )
                    }
                    // A latLong value of any other type counts as a difference.
                    return@let false
                } != false &&
                supportedAbilities["codecType"] == data.supportedAbilities["codecType"] &&
                supportedAbilities["isYuvFormat"] == data.supportedAbilities["isYuvFormat"]
        return !skip
    }

    /**
     * Two online-playable videos with the same path count as equal content regardless of every
     * other field. Otherwise the check is narrower than needUpdateUI: favorite, icon type,
     * modification date and location are ignored.
     */
    fun isContentEquals(data: PhotoItemViewData?): Boolean = if (data == null) false
    else if (pathString == data.pathString && isOnlinePlayableVideo() && data.isOnlinePlayableVideo()) true
    else pathString == data.pathString && mediaId == data.mediaId && filePath == data.filePath && !isTagFlagsChanged(tagFlags, data.tagFlags) &&
            supportedAbilities["thumbRotation"] == data.supportedAbilities["thumbRotation"] &&
            supportedAbilities["isYuvFormat"] == data.supportedAbilities["isYuvFormat"] &&
            supportedAbilities["fileSize"] == data.supportedAbilities["fileSize"]

    /**
     * Identical flags short-circuit to false. Otherwise MediaItemUtils decides, given this fixed
     * mask, whether the change matters.
     */
    fun isTagFlagsChanged(oldFlags: Int, newFlags: Int): Boolean = if (oldFlags == newFlags) false
    else MediaItemUtils.isTargetModeTagFlagChanged(oldFlags, newFlags, 48562176)

    /**
     * Stricter than needUpdateUI. It adds position, mediaType and description, and latLong must be
     * present and equal on both sides (== true), so a missing array makes the snapshots unequal.
     */
    override fun equals(other: Any?): Boolean = if (other !is PhotoItemViewData) false
    else this.pathString == other.pathString && this.position == other.position &&
            this.mediaType == other.mediaType && this.description == other.description &&
            this.mediaId == other.mediaId &&
            !isTagFlagsChanged(this.tagFlags, other.tagFlags) &&
            this.mimeType == other.mimeType && this.filePath == other.filePath &&
            supportedAbilities["fileSize"] == other.supportedAbilities["fileSize"] &&
            supportedAbilities["dateModifiedInSec"] == other.supportedAbilities["dateModifiedInSec"] &&
            supportedAbilities["isFavorite"] == other.supportedAbilities["isFavorite"] &&
            supportedAbilities["isYuvFormat"] == other.supportedAbilities["isYuvFormat"] &&
            supportedAbilities["mediaIconType"] == other.supportedAbilities["mediaIconType"] &&
            supportedAbilities["thumbRotation"] == other.supportedAbilities["thumbRotation"] && (
                    supportedAbilities["latLong"]?.let {
                        if (it is DoubleArray) {
                            return@let Arrays.equals(it,
                                other.supportedAbilities["latLong"] as? DoubleArray
                            )
                        }
                        return@let false
                    } == true
                    )

    /**
     * Hashes the fields that equals compares. Raw tagFlags must stay out because equals tolerates
     * flag changes outside the mask, and equal objects must hash alike.
     */
    override fun hashCode(): Int {
        var result = mediaType
        result = 31 * result + pathString.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + mediaType
        result = 31 * result + description.hashCode()
        result = 31 * result + mediaId
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + supportedAbilities["fileSize"].hashCode()
        result = 31 * result + supportedAbilities["dateModifiedInSec"].hashCode()
        result = 31 * result + supportedAbilities["isFavorite"].hashCode()
        result = 31 * result + supportedAbilities["isYuvFormat"].hashCode()
        result = 31 * result + supportedAbilities["mediaIconType"].hashCode()
        result = 31 * result + supportedAbilities["thumbRotation"].hashCode()
        // contentHashCode matches the content comparison Arrays.equals performs in equals.
        val latLong = supportedAbilities["latLong"] as? DoubleArray
        return if (latLong != null) 31 * result + latLong.contentHashCode() else result
    }

    /**
     * Reading width and height here can trigger a DataManager lookup for online-playable videos.
     */
    override fun toString(): String = "PhotoItemViewData(" +
            "position=$position, " +
            "id='$pathString', " +
            "mediaId='$mediaId', " +
            "version=$dataVersion, " +
            "mimeType=$mimeType, " +
            "mediaType=$mediaType, " +
            "width=$width, " +
            "height=$height, " +
            "size=$fileSize, " +
            "tagFlags=${tagFlags}" +
            ')'

    companion object {
        /**
         * Wraps the item as it is, loaded or not.
         */
        fun fromMediaItem(mediaItem: MediaItem, position: Int): PhotoItemViewData = PhotoItemViewData(mediaItem, position)

        /**
         * Returns null for an item that is not loaded yet.
         */
        fun fromMediaItemLoaded(mediaItem: MediaItem, position: Int): PhotoItemViewData? = if (!mediaItem.isLoaded()) null
        else fromMediaItem(mediaItem, position)

        /**
         * Fetches the object from DataManager, hence the worker thread. Returns null when the path
         * does not resolve to a MediaItem.
         */
        @WorkerThread
        fun fromPath(path: Path, position: Int): PhotoItemViewData? = (DataManager.getMediaObject(path) as? MediaItem)?.let { mediaItem ->
            fromMediaItem(mediaItem, position)
        }

        @WorkerThread
        fun fromPathLoaded(path: Path, position: Int): PhotoItemViewData? = (DataManager.getMediaObject(path) as? MediaItem)?.let { mediaItem ->
            fromMediaItemLoaded(mediaItem, position)
        }

        /**
         * Path.fromString must not return null here, because the !! throws on an unparseable
         * string.
         */
        @WorkerThread
        fun fromPath(path: String, position: Int): PhotoItemViewData? = fromPath(Path.fromString(path)!!, position)

        @WorkerThread
        fun fromPathLoaded(path: String, position: Int): PhotoItemViewData? = fromPathLoaded(Path.fromString(path)!!, position)
    }

    /**
     * Ordered from lowest to highest. contentQuality maps temporary fast-capture states to LOW and
     * MEDIUM.
     */
    enum class ContentQuality { LOW, MEDIUM, HIGH }
}
