/*
 * Defines the fixed Path keys for each data source root ("local", "filter", "picked", "recycle",
 * "person", "Shared", "mtp", "uri"). Every key string has the form /<SRC>/<set|album|item>/...,
 * and each is parsed once by Path.fromString when its holder object is first used. TagPath builds
 * tagged variants of these keys. It keeps each variant in one concurrent map and its tag in
 * another, so the same Path instance comes back for the same variant and getTag can later recover
 * the tag. getTag only knows paths that toNewPath has already built.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.ext.containsNumber
import java.util.concurrent.ConcurrentHashMap

class SourceConstants {

    /**
     * Keys for the "local" root, grouped by kind: set keys first, then album keys, then the two
     * item keys at the end.
     */
    object Local {

        /**
         * Interpolated into every key string of this object, so changing it moves the whole local
         * tree to a new root segment.
         */
        const val SRC = "local"

        @JvmField val PATH_SET_ANY_ALL: Path = Path.fromString("/$SRC/set/any/all")
        @JvmField val PATH_SET_ANY_IMAGE: Path = Path.fromString("/$SRC/set/any/image")
        @JvmField val PATH_SET_ANY_VIDEO: Path = Path.fromString("/$SRC/set/any/video")

        @JvmField val PATH_SET_OPEN_ALL: Path = Path.fromString("/$SRC/set/open/all")
        @JvmField val PATH_SET_OPEN_IMAGE: Path = Path.fromString("/$SRC/set/open/image")
        @JvmField val PATH_SET_OPEN_VIDEO: Path = Path.fromString("/$SRC/set/open/video")

        @JvmField val PATH_SET_CREATE_MEMORIES: Path = Path.fromString("/$SRC/set/create/memories")
        @JvmField val PATH_SET_CREATE_WIDGET: Path = Path.fromString("/$SRC/set/create/widget")
        @JvmField val PATH_SET_OTHER_ANY: Path = Path.fromString("/$SRC/set/other/any")
        @JvmField val PATH_SET_LOCATION_ANY: Path = Path.fromString("/$SRC/set/location/any")
        @JvmField val PATH_SET_MEMORIES_ANY: Path = Path.fromString("/$SRC/set/memories/any")
        @JvmField val PATH_SET_VIRTUAL_ANY: Path = Path.fromString("/$SRC/set/virtual/any")
        @JvmField val PATH_SET_LABEL_ANY: Path = Path.fromString("/$SRC/set/label/any")
        @JvmField val PATH_SET_WIDGET_DIRTY: Path = Path.fromString("/$SRC/set/widget/dirty")

        /**
         * These three strings extend "/local/set/cacheAlbum/any" with extra segments, as do the
         * create, move and new variants below it.
         */
        @JvmField val PATH_SET_CACHE_ALBUM_ANY: Path = Path.fromString("/$SRC/set/cacheAlbum/any")
        @JvmField val PATH_SET_CACHE_ALBUM_ANY_IMAGE: Path = Path.fromString("/$SRC/set/cacheAlbum/any/image")
        @JvmField val PATH_SET_CACHE_ALBUM_ANY_VIDEO: Path = Path.fromString("/$SRC/set/cacheAlbum/any/video")
        @JvmField val PATH_SET_CACHE_ALBUM_CREATE_MEMORIES: Path = Path.fromString("/$SRC/set/cacheAlbum/any/create/memories")
        @JvmField val PATH_SET_CACHE_ALBUM_CREATE_WIDGET: Path = Path.fromString("/$SRC/set/cacheAlbum/any/create/widget")
        @JvmField val PATH_SET_CACHE_ALBUM_MOVE: Path = Path.fromString("/$SRC/set/cacheAlbum/any/move")
        @JvmField val PATH_SET_CACHE_ALBUM_NEW: Path = Path.fromString("/$SRC/set/cacheAlbum/any/new")

        /**
         * Unlike the "any" group, most of the "other" variants use one camelCase segment
         * (otherImage, otherVideo, ...); only OTHER_NEW nests as "other/new".
         */
        @JvmField val PATH_SET_CACHE_ALBUM_OTHER: Path = Path.fromString("/$SRC/set/cacheAlbum/other")
        @JvmField val PATH_SET_CACHE_ALBUM_OTHER_IMAGE: Path = Path.fromString("/$SRC/set/cacheAlbum/otherImage")
        @JvmField val PATH_SET_CACHE_ALBUM_OTHER_VIDEO: Path = Path.fromString("/$SRC/set/cacheAlbum/otherVideo")
        @JvmField val PATH_SET_CACHE_ALBUM_OTHER_CREATE_MEMORIES: Path = Path.fromString("/$SRC/set/cacheAlbum/otherCreateMemories")
        @JvmField val PATH_SET_CACHE_ALBUM_OTHER_CREATE_WIDGET: Path = Path.fromString("/$SRC/set/cacheAlbum/otherCreateWidget")
        @JvmField val PATH_SET_CACHE_ALBUM_OTHER_NEW: Path = Path.fromString("/$SRC/set/cacheAlbum/other/new")

        /**
         * Puts "open" before "cacheAlbum", mirroring PATH_SET_OPEN_* rather than the cacheAlbum
         * group.
         */
        @JvmField val PATH_SET_OPEN_CACHE_ALBUM_ANY: Path = Path.fromString("/$SRC/set/open/cacheAlbum/any")
        @JvmField val PATH_SET_CACHE_ALBUM_QUERY_ANY: Path = Path.fromString("/$SRC/set/cacheAlbum/query/any")
        @JvmField val PATH_SET_CACHE_ALBUM_QUERY_REAL: Path = Path.fromString("/$SRC/set/cacheAlbum/query/real")

        @JvmField val PATH_ALBUM_ANY_ALL: Path = Path.fromString("/$SRC/album/any/all")
        @JvmField val PATH_ALBUM_ANY_IMAGE: Path = Path.fromString("/$SRC/album/any/image")
        @JvmField val PATH_ALBUM_ANY_VIDEO: Path = Path.fromString("/$SRC/album/any/video/")

        @JvmField val PATH_ALBUM_CREATE_MEMORIES_ANY: Path = Path.fromString("/$SRC/album/createMemories/any")
        @JvmField val PATH_ALBUM_CREATE_MEMORIES_FAVORITE: Path = Path.fromString("/$SRC/album/createMemories/favorite")

        @JvmField val PATH_ALBUM_CREATE_WIDGET_ANY: Path = Path.fromString("/$SRC/album/createWidget/any")
        @JvmField val PATH_ALBUM_CREATE_WIDGET_FAVORITE: Path = Path.fromString("/$SRC/album/createWidget/favorite")

        /**
         * The ext group holds album keys for content selected outside the usual any/open split,
         * such as by ids, by paths or from camera entry points.
         */
        @JvmField val PATH_ALBUM_EXT_IDS: Path = Path.fromString("/$SRC/album/ext/ids")
        @JvmField val PATH_ALBUM_EXT_PATHS: Path = Path.fromString("/$SRC/album/ext/paths")
        @JvmField val PATH_ALBUM_EXT_CAMERA: Path = Path.fromString("/$SRC/album/ext/camera")
        @JvmField val PATH_ALBUM_EXT_UNLOCK_CAMERA: Path = Path.fromString("/$SRC/album/ext/unlockCamera")
        @JvmField val PATH_ALBUM_EXT_LOCK_CAMERA: Path = Path.fromString("/$SRC/album/ext/locakCamera")

        /**
         * Distinct from PATH_ALBUM_EXT_IDS: this one lives under album/any, the other under
         * album/ext.
         */
        @JvmField val PATH_ALBUM_ANY_ID_LIST: Path = Path.fromString("/$SRC/album/any/ids")

        @JvmField val PATH_ALBUM_ANY_FILE_PATHS: Path = Path.fromString("/$SRC/album/any/filepaths")
        @JvmField val PATH_ALBUM_ANY_CSHOT: Path = Path.fromString("/$SRC/album/any/cshot")
        @JvmField val PATH_ALBUM_DETAIL_CSHOT: Path = Path.fromString("/$SRC/album/detail/cshot")
        @JvmField val PATH_ALBUM_ANY_FAST_VIDEO: Path = Path.fromString("/$SRC/album/any/fastVideo")
        @JvmField val PATH_ALBUM_ANY_OLIVE: Path = Path.fromString("/$SRC/album/any/olive")
        @JvmField val PATH_ALBUM_ANY_GIF: Path = Path.fromString("/$SRC/album/any/gif")
        /**
         * Declared without an explicit type, so its type is whatever Path.fromString returns,
         * unlike the explicitly typed neighbours.
         */
        @JvmField val PATH_ALBUM_ANY_DOLBY = Path.fromString("/$SRC/album/any/dolby")
        @JvmField val PATH_ALBUM_ANY_PANORAMA: Path = Path.fromString("/$SRC/album/any/panorama")
        @JvmField val PATH_ALBUM_ANY_RAW: Path = Path.fromString("/$SRC/album/any/raw")
        @JvmField val PATH_ALBUM_ANY_SLOW_MOTION: Path = Path.fromString("/$SRC/album/any/slowMotion")
        @JvmField val PATH_ALBUM_ANY_FAVORITE: Path = Path.fromString("/$SRC/album/any/favorite")
        @JvmField val PATH_ALBUM_ANY_FAVORITE_IMAGE: Path = Path.fromString("/$SRC/album/any/favoriteImage") // favorite - image
        @JvmField val PATH_ALBUM_ANY_FAVORITE_VIDEO: Path = Path.fromString("/$SRC/album/any/favoriteVideo") // favorite - video
        @JvmField val PATH_ALBUM_ANY_ENHANCE_TEXT: Path = Path.fromString("/$SRC/album/any/enhanceText")
        @JvmField val PATH_ALBUM_ANY_PORTRAIT_BLUR: Path = Path.fromString("/$SRC/album/any/portraitBlur")

        /**
         * Memories, timeline and camera album keys each split into any/image/video and, for some,
         * memories or widget variants, matching the set-level groups above.
         */
        @JvmField val PATH_ALBUM_MEMORIES_ANY: Path = Path.fromString("/$SRC/album/memories/any")
        @JvmField val PATH_ALBUM_TIMELINE_ANY: Path = Path.fromString("/$SRC/album/timeline/any")
        @JvmField val PATH_ALBUM_TIMELINE_IMAGE: Path = Path.fromString("/$SRC/album/timeline/image")
        @JvmField val PATH_ALBUM_TIMELINE_VIDEO: Path = Path.fromString("/$SRC/album/timeline/video")
        @JvmField val PATH_ALBUM_TIMELINE_MEMORY: Path = Path.fromString("/$SRC/album/timeline/creatememory")
        @JvmField val PATH_ALBUM_TIMELINE_WIDGET: Path = Path.fromString("/$SRC/album/timeline/widget")

        @JvmField val PATH_ALBUM_CAMERA_ANY: Path = Path.fromString("/$SRC/album/camera/any")
        @JvmField val PATH_ALBUM_CAMERA_IMAGE: Path = Path.fromString("/$SRC/album/camera/image")
        @JvmField val PATH_ALBUM_CAMERA_VIDEO: Path = Path.fromString("/$SRC/album/camera/video")
        @JvmField val PATH_ALBUM_CAMERA_MEMORIES: Path = Path.fromString("/$SRC/album/camera/memories")
        @JvmField val PATH_ALBUM_CAMERA_WIDGET: Path = Path.fromString("/$SRC/album/camera/widget")

        @JvmField val PATH_ALBUM_CREATE_ANY: Path = Path.fromString("/$SRC/album/create/any")

        @JvmField val PATH_ALBUM_EMPTY_ANY: Path = Path.fromString("/$SRC/album/empty/any")
        @JvmField val PATH_ALBUM_TITLE_ITEM: Path = Path.fromString("/$SRC/album/title/item")

        @JvmField val PATH_ALBUM_SEARCH_RESULT: Path = Path.fromString("/$SRC/album/search/result")
        @JvmField val PATH_ALBUM_SEARCH_MULTI_MODAL_RESULT: Path = Path.fromString("/$SRC/album/search/multiModal/result")
        @JvmField val PATH_ALBUM_SEARCH_RECOMMEND: Path = Path.fromString("/$SRC/album/search/recommend")

        @JvmField val PATH_ALBUM_LOCATION_ADDRESS: Path = Path.fromString("/$SRC/album/location/address")
        @JvmField val PATH_ALBUM_LOCATION_TIMENODE: Path = Path.fromString("/$SRC/album/location/timenode")
        @JvmField val PATH_ALBUM_MAP_ADDRESS: Path = Path.fromString("/$SRC/album/map/address")
        @JvmField val PATH_ALBUM_LABEL_ANY: Path = Path.fromString("/$SRC/album/label/any")

        @JvmField val PATH_ALBUM_XQIP_ALL: Path = Path.fromString("/$SRC/album/xqip/all")

        /**
         * The open variants repeat the album/any media filters under "album/open", keeping the
         * same last segment for each media type.
         */
        @JvmField val PATH_ALBUM_OPEN_ALL: Path = Path.fromString("/$SRC/album/open/all")
        @JvmField val PATH_ALBUM_OPEN_IMAGE: Path = Path.fromString("/$SRC/album/open/image")
        @JvmField val PATH_ALBUM_OPEN_VIDEO: Path = Path.fromString("/$SRC/album/open/video")
        @JvmField val PATH_ALBUM_OPEN_CSHOT: Path = Path.fromString("/$SRC/album/open/cshot")
        @JvmField val PATH_ALBUM_OPEN_FAST_VIDEO: Path = Path.fromString("/$SRC/album/open/fastVideo")
        @JvmField val PATH_ALBUM_OPEN_OLIVE: Path = Path.fromString("/$SRC/album/open/olive")
        @JvmField val PATH_ALBUM_OPEN_GIF: Path = Path.fromString("/$SRC/album/open/gif")
        @JvmField val PATH_ALBUM_OPEN_PANORAMA: Path = Path.fromString("/$SRC/album/open/panorama")
        @JvmField val PATH_ALBUM_OPEN_RAW: Path = Path.fromString("/$SRC/album/open/raw")
        @JvmField val PATH_ALBUM_OPEN_SLOW_MOTION: Path = Path.fromString("/$SRC/album/open/slowMotion")
        @JvmField val PATH_ALBUM_OPEN_ENHANCE_TEXT: Path = Path.fromString("/$SRC/album/open/enhanceText")
        @JvmField val PATH_ALBUM_OPEN_PORTRAIT_BLUR: Path = Path.fromString("/$SRC/album/open/portraitBlur")
        @JvmField val PATH_ALBUM_OPEN_FAVORITE: Path = Path.fromString("/$SRC/album/open/favorite")
        @JvmField val PATH_ALBUM_OPEN_FAVORITE_IMAGE: Path = Path.fromString("/$SRC/album/open/favoriteImage") // favorite - image
        @JvmField val PATH_ALBUM_OPEN_FAVORITE_VIDEO: Path = Path.fromString("/$SRC/album/open/favoriteVideo") // favorite - video

        /**
         * Uses the single segment "openCamera" rather than nesting "camera" under "open".
         */
        @JvmField val PATH_ALBUM_OPEN_CAMERA_ANY: Path = Path.fromString("/$SRC/album/openCamera/any")
        @JvmField val PATH_ALBUM_OPEN_CAMERA_IMAGE: Path = Path.fromString("/$SRC/album/openCamera/image")
        @JvmField val PATH_ALBUM_OPEN_CAMERA_VIDEO: Path = Path.fromString("/$SRC/album/openCamera/video")

        @JvmField val PATH_ALBUM_EXT_DOUBLE_EXPOSURE: Path = Path.fromString("/$SRC/album/ext/doubleExposure")

        @JvmField val PATH_ALBUM_ALL_VIDEO: Path = Path.fromString("/$SRC/album/all/video")
        @JvmField val PATH_ALBUM_OPEN_ALL_VIDEO: Path = Path.fromString("/$SRC/album/openAll/video")

        @JvmField val PATH_ALBUM_CARD_CASE_ANY: Path = Path.fromString("/$SRC/album/cardCase/any")
        @JvmField val PATH_ALBUM_CARD_CASE_IMAGE: Path = Path.fromString("/$SRC/album/cardCase/image")
        @JvmField val PATH_ALBUM_OPEN_CARD_CASE_ANY: Path = Path.fromString("/$SRC/album/openCardCase/any")
        @JvmField val PATH_ALBUM_OPEN_CARD_CASE_IMAGE: Path = Path.fromString("/$SRC/album/openCardCase/image")

        @JvmField val PATH_ALBUM_WIDGET_ANY: Path = Path.fromString("/$SRC/album/widget/any")
        @JvmField val PATH_ALBUM_WIDGET_DISPLAY_LIST: Path = Path.fromString("/$SRC/album/widget/displayList")

        /**
         * Item keys are per media type, and Picked, Recycle, Person, Shared and Uri repeat the
         * same image/video pair under their own roots.
         */
        @JvmField val PATH_ITEM_IMAGE: Path = Path.fromString("/$SRC/item/image")
        @JvmField val PATH_ITEM_VIDEO: Path = Path.fromString("/$SRC/item/video")
    }

    /**
     * Only one key exists under the "filter" root.
     */
    object Filter {

        const val SRC = "filter"

        @JvmField val PATH_SET_DELETE_ANY: Path = Path.fromString("/$SRC/set/delete/any")
    }

    /**
     * Keys under the "picked" root: albums grouped by year-month or by day, plus image and video
     * items.
     */
    object Picked {

        const val SRC = "picked"

        @JvmField val PATH_ALBUM_YEAR_MONTH_ANY: Path = Path.fromString("/$SRC/album/yearMonth/any")
        @JvmField val PATH_ALBUM_DAY_ANY: Path = Path.fromString("/$SRC/album/day/any")

        @JvmField val PATH_ITEM_IMAGE: Path = Path.fromString("/$SRC/item/image")
        @JvmField val PATH_ITEM_VIDEO: Path = Path.fromString("/$SRC/item/video")
    }

    /**
     * Keys under the "recycle" root.
     */
    object Recycle {

        const val SRC = "recycle"

        @JvmField val PATH_ALBUM_ALL_ANY: Path = Path.fromString("/$SRC/album/all/any")

        @JvmField val PATH_ITEM_IMAGE: Path = Path.fromString("/$SRC/item/image")
        @JvmField val PATH_ITEM_VIDEO: Path = Path.fromString("/$SRC/item/video")
    }

    /**
     * Person sets come in normal, other and explore forms; albums split into person and
     * personFace.
     */
    object Person {

        const val SRC = "person"

        @JvmField val PATH_SET_PERSON_NORMAL: Path = Path.fromString("/$SRC/set/person/normal")
        @JvmField val PATH_SET_PERSON_OTHER: Path = Path.fromString("/$SRC/set/person/other")
        @JvmField val PATH_SET_PERSON_EXPLORE: Path = Path.fromString("/$SRC/set/person/explore")

        @JvmField val PATH_ALBUM_PERSON_ANY: Path = Path.fromString("/$SRC/album/person/any")
        @JvmField val PATH_ALBUM_PERSON_FACE_ANY: Path = Path.fromString("/$SRC/album/personFace/any")

        @JvmField val PATH_ITEM_IMAGE: Path = Path.fromString("/$SRC/item/image")
        @JvmField val PATH_ITEM_VIDEO: Path = Path.fromString("/$SRC/item/video")
    }

    /**
     * Unlike the other roots, this root segment starts with a capital letter, so string
     * comparisons against "/Shared/..." must keep that case.
     */
    object Shared {

        const val SRC = "Shared"

        @JvmField val PATH_SET_ALL_ANY: Path = Path.fromString("/$SRC/set/all/any")
        @JvmField val PATH_ALBUM_ALL_ANY: Path = Path.fromString("/$SRC/album/all/any")

        /**
         * Shared is the only root here with a separate thumbnail item key next to image and video.
         */
        @JvmField val PATH_ITEM_THUMBNAIL_IMAGE: Path = Path.fromString("/$SRC/item/thumbnailImage")
        @JvmField val PATH_ITEM_IMAGE: Path = Path.fromString("/$SRC/item/image")
        @JvmField val PATH_ITEM_VIDEO: Path = Path.fromString("/$SRC/item/video")
    }

    /**
     * The "mtp" root has one item key for any media type, not an image/video pair.
     */
    object Mtp {

        const val SRC = "mtp"

        @JvmField val PATH_SET_ALL_ANY: Path = Path.fromString("/$SRC/set/all/any")
        @JvmField val PATH_ALBUM_ALL_ANY: Path = Path.fromString("/$SRC/album/all/any")

        @JvmField val PATH_ITEM_ANY: Path = Path.fromString("/$SRC/item/any")
    }

    object Uri {

        const val SRC = "uri"

        /**
         * Despite its name, the string is "/uri/album/all/any", the same shape as the ALL_ANY
         * album keys of Shared and Mtp.
         */
        @JvmField val PATH_ALBUM_URI: Path = Path.fromString("/$SRC/album/all/any")

        @JvmField val PATH_ITEM_IMAGE: Path = Path.fromString("/$SRC/item/image")
        @JvmField val PATH_ITEM_VIDEO: Path = Path.fromString("/$SRC/item/video")
    }

    /**
     * Derives tagged copies of existing keys and remembers which tag produced each copy. State
     * lives in two process-wide maps that are never cleared here.
     */
    object TagPath {

        /**
         * Tag values intended as the tag argument of toNewPath; nothing in this file references
         * them directly.
         */
        const val PATH_TAG_FILTER_LOCAL = "FilterLocal"
        const val PATH_TAG_PERSONAL_FILTER = "PersonalFilter"

        /**
         * Maps a derived path string to the Path built for it, so repeated toNewPath calls with
         * the same result string return one shared instance.
         */
        private val pathCache = ConcurrentHashMap<String, Path>()
        /**
         * Maps the same derived string to the tag that produced it; filled only together with
         * pathCache.
         */
        private val tagsByPath = ConcurrentHashMap<String, String>()

        /**
         * The key is path.toString(), the same form toNewPath stored. Untagged keys, and paths
         * that toNewPath returned unchanged, give null.
         */
        fun getTag(path: Path): String? {
            return tagsByPath[path.toString()]
        }

        /**
         * Returns oldPath itself when there is nothing to add. Otherwise it inserts tag as a new
         * segment and returns a cached or newly parsed Path.
         */
        fun toNewPath(oldPath: Path, tag: String?): Path {
            // A null or "" tag means no tagging, so the original instance is returned and nothing
            // is cached.
            if (tag.isNullOrEmpty()) {
                return oldPath
            }
            // This is a plain substring test on the whole string, so repeated calls with one tag
            // do not stack it. It also returns early when the tag text appears anywhere else in
            // the path.
            if (oldPath.toString().contains(tag)) {
                return oldPath
            }

            val oldPathString = oldPath.toString()
            // The !! throws NullPointerException for a Path with no suffix, so callers must pass
            // paths that have one.
            val suffix = oldPath.suffix!!
            // Suffix with a digit: the tag goes before it. For "/local/album/camera/123" with
            // suffix "123" the result is "/local/album/camera/FilterLocal/123". Otherwise the tag
            // is appended, so "/local/album/any/all" with suffix "all" becomes
            // "/local/album/any/all/FilterLocal". substringBefore cuts at the first occurrence of
            // the suffix text.
            val newPathString = if (suffix.containsNumber()) {
                oldPathString.substringBefore(suffix) + tag + "/" + suffix
            } else {
                oldPathString + '/' + tag
            }

            // Check-then-put is not atomic, so two threads may each parse the same string. Both
            // store an equal string key and the same tag, and the later put wins in both maps.
            return pathCache[newPathString] ?: run {
                // The !! throws if the built string does not parse into a Path.
                Path.fromString(newPathString)!!.also {
                    pathCache[newPathString] = it
                    tagsByPath[newPathString] = tag
                }
            }
        }
    }
}
