/*
 * Builds a cover bitmap for a search result and hands it to the UI through a Handler, running as a
 * scheduler Job whose result is always null. The target ImageView is held weakly, and nothing
 * happens if it is gone when call runs. displayType is checked first: it can pick a fixed
 * placeholder or a deleted-album image. Otherwise coverType decides how a MediaItem is found: a
 * face item, the first cover of a memories album, or a local image or video by mediaId. That
 * item's thumbnail is loaded and rotated if needed, then posted as a MSG_UPDATE_COVER message
 * carrying UpdateAvatarMsgEntry.
 */
package com.oplus.gallery.searchpage

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.provider.BaseColumns
import android.widget.ImageView
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.basebiz.task.ThumbnailJob
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.searchpage.bean.UpdateAvatarMsgEntry
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import java.lang.ref.WeakReference

/**
 * 用于为图片集和人脸加载封面
 */
class SearchResultCoverLoader(
    private val context: Context,
    private val handler: Handler,
    private val faceId: Int,
    private val memoriesId: Int,
    private val mediaId: Int,
    private val coverType: Int,
    private val displayType: Int,
    private val mediaType: Int,
    imageView: ImageView
) : Job<Any?> {

    /**
     * Weak so that a queued job does not keep the view alive; if the view has been collected, call
     * skips all loading and posts nothing.
     */
    private val imageViewRef: WeakReference<ImageView?> = WeakReference<ImageView?>(imageView)

    /**
     * Thumbnail size key used for every item except FaceItem, which uses FACE_THUMBNAIL_KEY.
     */
    private val microThumbnailSize: Int = ThumbnailSizeUtils.getMicroThumbnailKey()

    /**
     * Every path returns null; the only output is the handler message, so callers must not wait on
     * the job's result.
     */
    override fun call(jc: JobContext): Any? {
        imageViewRef.get()?.let { imageView: ImageView ->
            val bitmap: Bitmap? = if (DISPLAY_TYPE_CARD_CASE == displayType) {
                BitmapUtils.drawableToBitmap(placeholderDrawable.value, null)
            } else if (DISPLAY_TYPE_ALBUM_DELETE == displayType) {
                BitmapFactory.decodeResource(context.resources, R.drawable.search_result_album_delete)
            } else {
                var mediaItem: MediaItem?
                val faceItemPath: Path = LocalImage.ITEM_PATH.getChild(mediaId)
                val videoItemPath: Path = LocalVideo.ITEM_PATH.getChild(mediaId)
                // Built on every call, though only the MEMORIES branch reads it.
                val albumPath: Path = SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(memoriesId)!!
                when (coverType) {
                    FACE -> {
                        val facePath: Path = if (mediaType == MEDIA_TYPE_VIDEO) {
                            SourceConstants.Person.PATH_ITEM_VIDEO
                        } else {
                            SourceConstants.Person.PATH_ITEM_IMAGE
                        }.getChild(faceId)!!
                        val faceItem = DataManager.getMediaObject(facePath) as FaceItem?
                        mediaItem = if (faceItem == null || faceItem.getRefItem() == null) {
                            facePath.resetObjectFromFileManager()
                            (VisionUtils.execQuery(
                                QueryReq.Builder<Cursor>()
                                    .setDaoType(0)
                                    .setTableType(8)
                                    .setProjection(FaceItem.getDetailsProjection())
                                    .setWhere(BaseColumns._ID + " = $faceId")
                            ) as Cursor?)?.use { cursor ->
                                cursor.takeIf { it.moveToNext() }?.let {
                                    // Only the first row is used; loadOrUpdateItem builds or
                                    // refreshes the item for facePath from it.
                                    LocalMediaItem.loadOrUpdateItem(facePath, it) as FaceItem
                                }
                            } ?: faceItem
                        } else {
                            faceItem
                        }
                    }

                    MEMORIES -> {
                        // Only the first cover item counts; a null or empty list leaves mediaItem
                        // null and the job posts nothing.
                        mediaItem =
                            MemoriesHelper.getCoverItemsByMemoriesId(memoriesId, albumPath)
                                ?.takeIf { it.isNotEmpty() }
                                ?.get(0)
                    }

                    else -> {
                        // Any other coverType treats mediaId as a video id when mediaType is
                        // MEDIA_TYPE_VIDEO, and as an image id otherwise.
                        mediaItem =
                            LocalMediaDataHelper.getLocalMediaItem(
                                if (mediaType == MEDIA_TYPE_VIDEO) {
                                    videoItemPath
                                } else {
                                    faceItemPath
                                }
                            )
                    }
                }
                // With no item, the image path is reset and the job ends without a message, so the
                // view keeps whatever it showed.
                if (mediaItem == null) {
                    faceItemPath.resetObjectFromFileManager()
                    GLog.w(TAG, "call, mediaItem is null")
                    return null
                } else {
                    ThumbnailJob(
                        context, mediaItem,
                        if (FaceItem::class.java.name != mediaItem.getItemType()) {
                            microThumbnailSize
                        } else {
                            FACE_THUMBNAIL_KEY
                        }
                    ).call(jc)?.let {
                        val thumbnailRotation: Int = mediaItem.getThumbnailRotation()
                        // For example, 90 or -90 leaves a remainder and triggers a rotation, while
                        // 0 or 360 keeps the bitmap as is.
                        if (thumbnailRotation % 360 != 0) {
                            SearchCommonUtils.rotateBitmap(it, thumbnailRotation, true)
                        } else {
                            it
                        }
                    } ?: return null
                }
            }
            // A null bitmap from the placeholder or resource decode also sends nothing; the
            // message keeps a strong reference to the view until it is handled.
            bitmap?.let {
                handler.obtainMessage(
                    MSG_UPDATE_COVER,
                    UpdateAvatarMsgEntry(imageView, it, coverType)
                ).sendToTarget()
            }
        }
        return null
    }

    /**
     * Lazy, so the drawable is loaded only on the first card-case call and reused by later calls
     * on this instance.
     */
    private val placeholderDrawable = lazy {
        context.resources.getDrawable(com.oplus.gallery.basebiz.R.drawable.common_ic_card_case, null)
    }

    companion object {

        private const val TAG = "SearchResultCoverLoader"

        /**
         * coverType values; any other value takes the local image/video branch.
         */
        const val FACE: Int = 2

        const val MEMORIES: Int = 0x400

        /** 显示卡片占位封面 */
        private const val DISPLAY_TYPE_CARD_CASE = 7

        /** 显示已删除图集封面 */
        private const val DISPLAY_TYPE_ALBUM_DELETE = 4

        /**
         * mediaType value that selects video paths instead of image paths.
         */
        private const val MEDIA_TYPE_VIDEO = 3

        private const val FACE_THUMBNAIL_KEY = 8

        /**
         * The message's what value, which the handler must check to apply the cover.
         */
        private const val MSG_UPDATE_COVER = 2
    }
}
