/*
 * Holds a fixed table of album paths that belong on the timeline and answers whether a relative
 * path is among them. getAlbumList walks the table, skips rules whose minimum first API level is
 * above the device's, and sorts each remaining path into the image, video or both list by its
 * media type bits. isContain rebuilds the both list on every call and tests the path against each
 * entry. Entries holding an asterisk get wildcard matching, and every entry gets a
 * case-insensitive equality check.
 */
package com.oplus.gallery.business_lib.model.config.allowlist

import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

object TimerShaftConfig {
    /**
     * Evaluated once, on the first getAlbumList call, and reused afterwards.
     */
    private val apiLevel: Lazy<Int> = lazy { GProperty.FIRST_API_LEVEL }

    const val MEDIA_TYPE_IMAGE = 0b01
    const val MEDIA_TYPE_VIDEO = 0b10
    /**
     * Equals 0b11, so a note typed with it counts as both image and video rather than as either
     * one alone.
     */
    const val MEDIA_TYPE_BOTH = MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO

    /**
     * isContain compares relative paths against these entries, and a * marks a wildcard entry.
     * Every entry here uses MEDIA_TYPE_BOTH, so getAlbumList only fills its third list from this
     * table.
     */
    private var notes = arrayListOf(
        Note("DCIM/Camera", 0, MEDIA_TYPE_BOTH),
        Note("DCIM/*", 0, MEDIA_TYPE_BOTH),
        Note("Tencent/MobileQQ/Photo", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/QQ", 0, MEDIA_TYPE_BOTH),
        Note("Tencent/QQ_Images", 0, MEDIA_TYPE_BOTH),
        Note("Tencent/QQfile_recv", 0, MEDIA_TYPE_BOTH),
        Note("Tencent/QQ_Collection/pic", 0, MEDIA_TYPE_BOTH),
        Note("Movies/QQ", 0, MEDIA_TYPE_BOTH),
        Note("Movies/Tim", 0, MEDIA_TYPE_BOTH),
        Note("Tencent/MicroMsg/WeiXin", 0, MEDIA_TYPE_BOTH),
        Note("Tencent/MicroMsg/WeChat", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/WeiXin", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/WeChat", 0, MEDIA_TYPE_BOTH),
        Note("sina/weibo/weibo", 0, MEDIA_TYPE_BOTH),
        Note("sina/weibo/storage/photoalbum_save/weibo", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/weibo", 0, MEDIA_TYPE_BOTH),
        Note("DCIM/Screenshots", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/Screenshots", 0, MEDIA_TYPE_BOTH),
        Note("Bluetooth", 0, MEDIA_TYPE_BOTH),
        Note("Download/Bluetooth", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/OPPO Share", 0, MEDIA_TYPE_BOTH),
        Note("OPPO Share/pictures", 0, MEDIA_TYPE_BOTH),
        Note("Movies/OPPO Share", 0, MEDIA_TYPE_BOTH),
        Note("OPPO Share/videos", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/OnePlus Share", 0, MEDIA_TYPE_BOTH),
        Note("OnePlus Share/pictures", 0, MEDIA_TYPE_BOTH),
        Note("Movies/OnePlus Share", 0, MEDIA_TYPE_BOTH),
        Note("OnePlus Share/videos", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/realme Share", 0, MEDIA_TYPE_BOTH),
        Note("realme Share/pictures", 0, MEDIA_TYPE_BOTH),
        Note("Movies/realme Share", 0, MEDIA_TYPE_BOTH),
        Note("realme Share/videos", 0, MEDIA_TYPE_BOTH),
        Note("DCIM/Collage", 0, MEDIA_TYPE_BOTH),
        Note("QQ_Screenshot", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/Messenger", 0, MEDIA_TYPE_BOTH),
        Note("Movies/Messenger", 0, MEDIA_TYPE_BOTH),
        Note("WhatsApp/Media/WhatsApp Images", 0, MEDIA_TYPE_BOTH),
        Note("WhatsApp/Media/WhatsApp Video", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/BBM", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/LINE", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/LINE_MOVIE", 0, MEDIA_TYPE_BOTH),
        Note("Telegram/Telegram Images", 0, MEDIA_TYPE_BOTH),
        Note("Telegram/Telegram video", 0, MEDIA_TYPE_BOTH),
        Note("Download/Mms", 0, MEDIA_TYPE_BOTH),
        Note("Snapseed", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/TeamTalk", 0, MEDIA_TYPE_BOTH),
        Note("Download/PC Connect", 0, MEDIA_TYPE_BOTH),
        Note("Download/Multi-Screen Connect", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/O Family", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/MyCollections/*", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/Paint", 0, MEDIA_TYPE_BOTH),
        Note("Pictures/Notes", 0, MEDIA_TYPE_BOTH),
        Note("DCIM/weibovideo", 0, MEDIA_TYPE_BOTH),

        /* 以下部分仅适用于首个 API 级别为 34 及以上的机器 */
        Note("Download/*", 34, MEDIA_TYPE_BOTH),

        Note("Pictures/*", 34, MEDIA_TYPE_BOTH),
        Note("Pictures/news_article", 34, MEDIA_TYPE_BOTH),
        Note("news_article", 34, MEDIA_TYPE_BOTH),
        Note("news_article_lite", 34, MEDIA_TYPE_BOTH),
        Note("UCDownloads/pictures/*", 34, MEDIA_TYPE_BOTH),
        Note("UCDownloads", 34, MEDIA_TYPE_BOTH),
        Note("qqmusic/timeline", 34, MEDIA_TYPE_BOTH),
        Note("qqmusic/downloadalbum", 34, MEDIA_TYPE_BOTH),
        Note("Quark/Download", 34, MEDIA_TYPE_BOTH),
        Note("Quark/Download/websave", 34, MEDIA_TYPE_BOTH),
        Note("baidu/searchbox/downloads", 34, MEDIA_TYPE_BOTH),
        Note("QQBrowser/图片收藏", 34, MEDIA_TYPE_BOTH),
        Note("netease/cloudmusic/网易云音乐相册", 34, MEDIA_TYPE_BOTH),
        Note("netease/cloudmusic/NCM Photos", 34, MEDIA_TYPE_BOTH),
        Note("Pictures/com.netease.cloudmusic", 34, MEDIA_TYPE_BOTH),
        Note("netease/cloudmusic/external", 34, MEDIA_TYPE_BOTH),
        Note("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/", 34, MEDIA_TYPE_BOTH),
        Note("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video/", 34, MEDIA_TYPE_BOTH),
        Note("Pictures/whatsapp", 34, MEDIA_TYPE_BOTH)
    )

    fun getAlbumList(
        list: ArrayList<String>?,
        vlist: ArrayList<String>?,
        blist: ArrayList<String>?
    ) {
        notes.forEach {
            // A note applies only when the device's first API level is at least its firstApiLevel.
            // For example, a device at 33 skips the 34 entries while one at 34 keeps them, and 0
            // entries pass for any non-negative level.
            if (apiLevel.value < it.firstApiLevel) {
                return@forEach // continue;
            }

            // MEDIA_TYPE_BOTH is tested first because it also contains each single bit; checking
            // the image bit first would put 0b11 notes into the image list. Any list passed as
            // null is simply not filled.
            if (it.mediaType == MEDIA_TYPE_BOTH) {
                blist?.add(it.album)
            } else if ((it.mediaType and MEDIA_TYPE_IMAGE) == MEDIA_TYPE_IMAGE) {
                list?.add(it.album)
            } else if ((it.mediaType and MEDIA_TYPE_VIDEO) == MEDIA_TYPE_VIDEO) {
                vlist?.add(it.album)
            } else {
                // Reached only when neither type bit is set, for example with a mediaType of 0 or
                // 4; the note is logged and left out.
                GLog.e("TimeLineShaftConfig", "getAlbumList, invalid node.mMediaTypeSupport!!")
            }
        }
    }

    /**
     * relativePath是否在时间轴配置中
     *
     * @param relativePath 相对路径
     * @return 是否在时间轴配置中
     */
    fun isContain(relativePath: String): Boolean {
        // An empty relative path matches nothing and returns before the list is built.
        if (TextUtils.isEmpty(relativePath)) {
            return false
        }
        val list = ArrayList<String>()
        // Only the both list is requested, so notes typed as image-only or video-only are never
        // matched here.
        getAlbumList(null, null, list)
        for (albunPath in list) {
            if (TextUtils.isEmpty(albunPath)) {
                continue
            }
            // A wildcard entry that fails the wildcard check still goes on to the equality test
            // below.
            if (albunPath.contains("*")) {
                // 配置中带有*为非精确匹配
                if (BucketHelper.isBucketPathMatchWildCardPath(relativePath, albunPath)) {
                    return true
                }
            }
            // Case is ignored, so "dcim/camera" matches the "DCIM/Camera" entry.
            if (relativePath.equals(albunPath, ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
