/*
 * Sorts media item paths into image or video for mixed image-and-video selection, and carries a
 * local-filter flag bit inside a media type value. One PathMatcher, built once from wildcard item
 * patterns, backs isImage, isVideo and the filter and count helpers. getMediaTypeByPathString
 * instead only looks for substrings in the path text. getMediaTypeSupport sets the flag bit, and
 * checkPathByMediaTypeSupport reads the same bit back.
 */
package com.oplus.gallery.business_lib.model.data.utils

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.PathMatcher
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayVideo
import kotlin.jvm.JvmStatic

/**
 * 图片视频混选相关的工具类
 */
object TypeFilterUtils {

    @VisibleForTesting
    internal const val ITEM_VIDEO = 0

    @VisibleForTesting
    internal const val ITEM_IMAGE = 1


    /**
     * Maps item paths under the local, recycle, encrypted, person and picked-day sources to
     * ITEM_IMAGE or ITEM_VIDEO; the "*" child stands for any item id under each parent.
     */
    @VisibleForTesting
    internal val pathMatcher = PathMatcher().apply {
        add(SourceConstants.Local.PATH_ITEM_IMAGE.getChild("*"), ITEM_IMAGE);
        add(SourceConstants.Local.PATH_ITEM_VIDEO.getChild("*"), ITEM_VIDEO);

        add(SourceConstants.Recycle.PATH_ITEM_IMAGE.getChild("*"), ITEM_IMAGE);
        add(SourceConstants.Recycle.PATH_ITEM_VIDEO.getChild("*"), ITEM_VIDEO);

        add("/local/encrypt/image/item/*", ITEM_IMAGE);
        add("/local/encrypt/video/item/*", ITEM_VIDEO);

        add(SourceConstants.Person.PATH_ITEM_IMAGE.getChild("*"), ITEM_IMAGE);
        add(SourceConstants.Person.PATH_ITEM_VIDEO.getChild("*"), ITEM_VIDEO);

        add(PickedDayImage.ITEM_PATH.getChild("*"), ITEM_IMAGE);
        add(PickedDayVideo.ITEM_PATH.getChild("*"), ITEM_VIDEO);
    }


    /**
     * 根据获取当前的Path的混选类型
     * @param paths 路径列表
     */
    @JvmStatic
    fun getMediaTypeByPathString(paths: List<Path>): Int {
        // Unlike isImage, this only tests the path text. For example, a list holding only
        // "/local/encrypt/video/item/5" gives supportVideo true and supportImage false, so the
        // result is 2.
        var supportImage: Boolean = paths.any { it.toString().contains("image") }
        var supportVideo: Boolean = paths.any { it.toString().contains("video") }
        return if (supportImage && supportVideo) {
            // 图片和视频
            3
        } else if (supportImage) {
            // 仅图片
            1
        } else if (supportVideo) {
            // 仅视频
            2
        } else {
            // Reached for an empty list, or when no path text holds either word.
            0
        }
    }

    /**
     * 获取本地混选支持的混选类型
     * @param mediaType 当前的mediaType
     * @param path 路径
     */
    @JvmStatic
    fun getMediaTypeSupport(mediaType: Int, path: Path): Int {
        // 0x800 为本地混选标记位
        return if (SourceConstants.TagPath.getTag(path).equals("FilterLocal")) {
            // Example: mediaType 1 with a FilterLocal-tagged path gives 0x801, and the low bits
            // stay as they were.
            mediaType or 0x800
        } else {
            mediaType
        }
    }

    /**
     * 根据当前的混选类型和Path，获取真正使用的Path
     * @param mediaType MediaType类型
     * @param path 当前的Path
     */
    @JvmStatic
    fun checkPathByMediaTypeSupport(mediaType: Int, path: Path): Path {
        // Undoes getMediaTypeSupport: 0x801 has the 0x800 bit set, so the path is rebuilt with the
        // FilterLocal tag, while 1 returns the path as it is.
        return if (mediaType and 0x800 != 0) SourceConstants.TagPath.toNewPath(path, "FilterLocal")
        else path
    }

    /**
     * 过滤获取选择的Path列表中的image
     * @param itemPaths item的Path列表
     */
    @JvmStatic
    fun filterImage(itemPaths: List<Path>): List<Path> {
        val result = ArrayList<Path>()
        itemPaths.forEach { path ->
            if (isImage(path)) {
                result.add(path)
            }
        }
        return result
    }

    /**
     * 获取已经选择的视频个数
     * @param items 选择的Path列表
     */
    fun getSelectedVideoCount(items: Iterable<Path>): Int {
        val filteredSelectedVideoPaths = items.filter { isVideo(it) }
        return filteredSelectedVideoPaths.size
    }

    /**
     * Resolves each path through DataManager, keeps only MediaItem results and counts those that
     * are olive photos, so a path that resolves to something else is not counted.
     */
    fun getSelectedOliveImageCount(items: Iterable<Path>) = items.map {
        DataManager.getMediaObject(it)
    }.filterIsInstance(MediaItem::class.java).filter {
        it.isOlivePhoto
    }.size

    fun isImage(path: Path?): Boolean {
        return pathMatcher.match(path) == ITEM_IMAGE
    }

    fun isVideo(path: Path?): Boolean {
        return pathMatcher.match(path) == ITEM_VIDEO
    }

    /**
     * Path列表中是否含有视频item
     * @param itemPaths Path列表
     */
    fun isHasVideoItemInList(itemPaths: List<Path>?): Boolean {
        // A null or empty list counts as holding no video.
        if (itemPaths.isNullOrEmpty()) {
            return false
        }
        // firstOrNull stops at the first path the matcher maps to ITEM_VIDEO.
        return itemPaths.firstOrNull { pathMatcher.match(it) == ITEM_VIDEO } != null
    }
}
