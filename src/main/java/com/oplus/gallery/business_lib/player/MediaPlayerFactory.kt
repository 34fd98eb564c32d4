/*
 * Builds AVPlayer instances for local media. createAVPlayer picks a player vendor from the item
 * type, its online-playable and DRM flags, and a debug system property, then asks
 * createVideoSource for a data source. Olive photos get a MIX source spanning the embedded video's
 * offset and length, which are read by decoding the file. Videos get a plain source carrying
 * parsed slow-motion info. Any other item yields no source, and the player is then returned
 * without a data source.
 */
package com.oplus.gallery.business_lib.player

import android.content.Context
import android.graphics.ColorSpace
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.isOnlinePlayableVideo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.codec.player.AVPlayer.VideoSource
import com.oplus.gallery.standard_lib.codec.player.AVPlayer.VideoSourceDescriptor.MIX
import com.oplus.gallery.standard_lib.codec.player.adapter.PlayerAdapter.PlayerVendor
import kotlin.ranges.LongRange

object MediaPlayerFactory {
  private const val TAG = "MediaPlayerFactory"
  private const val KEY_DEBUG_PLAYER_VENDOR = "debug.gallery.videoplayer.codec"
  private const val DEBUG_PLAYER_VENDOR_DEFAULT = "default"

  private val DEBUG_PLAYER_VENDOR: String
    get() = GallerySystemProperties.get(KEY_DEBUG_PLAYER_VENDOR, DEBUG_PLAYER_VENDOR_DEFAULT)

  @JvmStatic
  fun createAVPlayer(
    context: Context,
    mediaItem: LocalMediaItem,
    space: ColorSpace? = null,
    usePlayerPool: Boolean = false,
  ): AVPlayer {
    // Read once, so that every branch compares against the same property value; any value other
    // than "default" switches the TBL cases to SYSTEM.
    val debugPlayerVendor = DEBUG_PLAYER_VENDOR
    val playerVendor =
      if (mediaItem is LocalImage && mediaItem.isOlivePhoto) {
        if (DEBUG_PLAYER_VENDOR_DEFAULT == debugPlayerVendor) {
          PlayerVendor.TBL
        } else {
          PlayerVendor.SYSTEM
        }
      } else if (mediaItem is LocalVideo) {
        // Order matters: an online-playable video gets MEDIA3 even if it is also DRM, and only DRM
        // videos that are not online playable are sent to SYSTEM.
        if (mediaItem.isOnlinePlayableVideo) {
          PlayerVendor.MEDIA3
        } else if (mediaItem.isDrm) {
          PlayerVendor.SYSTEM
        } else if (DEBUG_PLAYER_VENDOR_DEFAULT == debugPlayerVendor) {
          PlayerVendor.TBL
        } else {
          PlayerVendor.SYSTEM
        }
      } else {
        GLog.e(TAG) { "[createAVPlayer] unsupported media item: $mediaItem" }
        PlayerVendor.SYSTEM
      }
    return AVPlayer(context, playerVendor, usePlayerPool).apply {
      val videoSource = createVideoSource(context, mediaItem, space)
      // setDataSource is skipped on null, so the caller may receive a player with no source set.
      if (videoSource != null) {
        setDataSource(videoSource)
      }
    }
  }

  @JvmStatic
  fun createVideoSource(
    context: Context,
    mediaItem: LocalMediaItem,
    space: ColorSpace? = null,
  ): VideoSource? {
    var videoSource: VideoSource? = null
    if (mediaItem is LocalImage) {
      if (mediaItem.isOlivePhoto) {
        val systemPath = MultiAppUtils.convertToSystemPath(mediaItem.filePath)
        val offsetRange = readOffsetRange(mediaItem)
        // Both a non-empty system path and a decoded range are required; otherwise videoSource
        // stays null, and null is returned at the end.
        if (!systemPath.isNullOrEmpty() && offsetRange != null) {
          val mediaRange = MIX(offsetRange.first, offsetRange.last, space)
          videoSource =
            VideoSource(
              context = context,
              uri = mediaItem.contentUri,
              path = systemPath,
              videoSourceDescriptor = mediaRange,
            )
        } else {
          GLog.e(TAG) {
            "[createVideoSource-LocalImage] id = ${mediaItem.id}, " +
              "systemPath.isNullOrEmpty = ${systemPath.isNullOrEmpty()}, " +
              "offsetRange = $offsetRange " +
              " , return null"
          }
        }
      } else {
        GLog.e(TAG) {
          "[createVideoSource-LocalImage" +
            "] id = ${mediaItem.id}, " +
            "it's not LocalImage , return null"
        }
        return null
      }
    } else if (mediaItem is LocalVideo) {
      // Parsed before the path check, so it runs even when the path is empty and no source is
      // built.
      val slowMotionParam =
        SlowMotionVideoUtils.parseSlowMotion(
          context,
          mediaItem.name,
          mediaItem.width,
          mediaItem.height,
          mediaItem.duration.toLong(),
        )
      val systemPath = MultiAppUtils.convertToSystemPath(mediaItem.filePath)
      if (!systemPath.isNullOrEmpty()) {
        videoSource =
          VideoSource(
            context = context,
            uri = mediaItem.contentUri,
            path = systemPath,
            slowMotionInfo = slowMotionParam,
          )
      } else {
        GLog.e(TAG) {
          "[createVideoSource-LocalVideo] id = ${mediaItem.id}, " +
            "systemPath.isNullOrEmpty = ${systemPath.isNullOrEmpty()}" +
            " , return null"
        }
      }
    } else {
      GLog.e(TAG) {
        "[createVideoSource] id = ${mediaItem.id}, " +
          "it's not LocalImage or LocalVideo , return null"
      }
    }
    return videoSource
  }

  /**
   * Decodes the olive photo and returns a range whose first value is the offset of the
   * embedded video and whose last value is its length, or null if the image is not an olive photo.
   */
  private fun readOffsetRange(image: LocalImage): LongRange? {
    if (!image.isOlivePhoto) {
      return null
    }
    val startTime = System.currentTimeMillis()
    val photo = OLiveDecode.create(image.filePath).decode()
    // If decoding gives no photo or no micro video, both values default to 0, so the result is
    // 0..0 rather than null.
    val offset = photo?.microVideo?.offset ?: 0L
    val length = photo?.microVideo?.length ?: 0L
    // Used as a pair, not an interval: offset 4096 and length 1024 give 4096..1024, an empty range
    // whose first is 4096 and last is 1024, which createVideoSource passes straight into MIX.
    val range = LongRange(offset, length)
    val costTime = System.currentTimeMillis() - startTime
    GLog.d(TAG) { "[readOffsetRange] id = ${image.id}, costTime = $costTime ms" }
    return range
  }
}
