/*
 * Builds the media object for each "/local" path. The init block fills two path-to-kind tables
 * inherited from PathSource, then calls setupMatcher: the first table is keyed by parent paths
 * whose child segment varies, the second by exact paths. createMediaObject asks mMatcher for a
 * path's kind and constructs the matching item, album or set, and a kind without a branch throws.
 * Several path variants (plain, "open", image, video, memories, widget) often share one kind, so
 * objects of that kind differ only by the path they are given.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants.Local
import com.oplus.gallery.business_lib.model.data.base.timeline.TimelineAlbum
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.business_lib.model.data.cachealbum.set.AllCacheAlbumSet
import com.oplus.gallery.business_lib.model.data.cachealbum.set.OtherCacheAlbumSet
import com.oplus.gallery.business_lib.model.data.internal.FilePathAlbum
import com.oplus.gallery.business_lib.model.data.internal.IdListAlbum
import com.oplus.gallery.business_lib.model.data.label.set.LabelAlbum
import com.oplus.gallery.business_lib.model.data.label.set.LabelAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.AllPictureAlbum
import com.oplus.gallery.business_lib.model.data.local.set.CameraAlbum
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedCShotAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedDolbyAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedFastVideoAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedGifAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedOliveAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedPanoramaAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedPortraitBlurAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedRawAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedSlowMotionAlbum
import com.oplus.gallery.business_lib.model.data.local.set.CreateNewAlbum
import com.oplus.gallery.business_lib.model.data.local.set.EmptyNewAlbum
import com.oplus.gallery.business_lib.model.data.local.set.DirtyWidgetAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.EnhanceTextAlbum
import com.oplus.gallery.business_lib.model.data.local.set.FavoritesAlbum
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.OtherAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.business_lib.model.data.local.set.VideoAlbum
import com.oplus.gallery.business_lib.model.data.local.set.VirtualAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.WidgetAlbum
import com.oplus.gallery.business_lib.model.data.local.set.WidgetDisplayListAlbum
import com.oplus.gallery.business_lib.model.data.location.set.LocationAlbum
import com.oplus.gallery.business_lib.model.data.location.set.LocationAlbumSet
import com.oplus.gallery.business_lib.model.data.location.set.MapLocationAlbum
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbumSet
import com.oplus.gallery.business_lib.model.data.picture.set.CShotPictureAlbum
import com.oplus.gallery.business_lib.model.data.picture.set.ExtCameraAlbum
import com.oplus.gallery.business_lib.model.data.picture.set.ExtIdsPictureAlbum
import com.oplus.gallery.business_lib.model.data.picture.set.ExtLockCameraAlbum
import com.oplus.gallery.business_lib.model.data.picture.set.ExtPathPictureAlbum
import com.oplus.gallery.business_lib.model.data.picture.set.ExtUnlockCameraAlbum
import com.oplus.gallery.business_lib.model.data.search.set.SearchMultiModalResultAlbum
import com.oplus.gallery.business_lib.model.data.search.set.SearchRecommendAlbum
import com.oplus.gallery.business_lib.model.data.search.set.SearchResultAlbum

/**
 * The source of "/local": pictures and videos of the local media table, the albums built on it
 * and the sets of albums. Items are made empty; LocalMediaItem.loadOrUpdateItem and
 * LocalMediaDataHelper fill them from the table.
 */
class LocalSource : PathSource(Local.SRC) {
    init {
        // Parent paths: a path under one of these keys gets the kind for its child segment, e.g.
        // PATH_ALBUM_ANY_ALL.getChild(bucketId), which DataManager.getDefaultSetOf builds, becomes
        // a LocalAlbum.
        mAllChildPathToKindMap.apply {
            this[Local.PATH_ITEM_IMAGE] = TYPE_IMAGE
            this[Local.PATH_ITEM_VIDEO] = TYPE_VIDEO
            // The image and video bucket variants share TYPE_BUCKET_ALBUM; LocalAlbum receives
            // only path and context, so the kind itself carries no media type.
            this[Local.PATH_ALBUM_ANY_ALL] = TYPE_BUCKET_ALBUM
            this[Local.PATH_ALBUM_ANY_IMAGE] = TYPE_BUCKET_ALBUM
            this[Local.PATH_ALBUM_ANY_VIDEO] = TYPE_BUCKET_ALBUM
            // Memories and widget creation paths reuse the bucket album for a child, just like the
            // plain album paths.
            this[Local.PATH_ALBUM_CREATE_MEMORIES_ANY] = TYPE_BUCKET_ALBUM
            this[Local.PATH_ALBUM_CREATE_WIDGET_ANY] = TYPE_BUCKET_ALBUM
            // A child here picks one memory, label or address; the set kinds for memories, labels
            // and locations sit as exact paths in the second table.
            this[Local.PATH_ALBUM_MEMORIES_ANY] = TYPE_MEMORIES_ALBUM
            this[Local.PATH_ALBUM_LABEL_ANY] = TYPE_LABEL_ALBUM
            this[Local.PATH_ALBUM_LOCATION_ADDRESS] = TYPE_LOCATION_ALBUM
            this[Local.PATH_ALBUM_MAP_ADDRESS] = TYPE_MAP_ALBUM
            // Search result, multi-modal and recommendation albums each have their own kind and a
            // constructor taking context and path.
            this[Local.PATH_ALBUM_SEARCH_RESULT] = TYPE_SEARCH_RESULT
            this[Local.PATH_ALBUM_SEARCH_MULTI_MODAL_RESULT] = TYPE_SEARCH_MULTI_MODAL
            this[Local.PATH_ALBUM_SEARCH_RECOMMEND] = TYPE_SEARCH_RECOMMEND
            // The id-list, file-path, shot-detail and external id or path albums get nothing but
            // context and path from here.
            this[Local.PATH_ALBUM_ANY_ID_LIST] = TYPE_ID_LIST
            this[Local.PATH_ALBUM_ANY_FILE_PATHS] = TYPE_FILE_PATHS
            this[Local.PATH_ALBUM_DETAIL_CSHOT] = TYPE_CSHOT_DETAIL
            this[Local.PATH_ALBUM_EXT_IDS] = TYPE_EXT_IDS
            this[Local.PATH_ALBUM_EXT_PATHS] = TYPE_EXT_PATHS
            this[Local.PATH_ALBUM_WIDGET_ANY] = TYPE_WIDGET
            // One list per widget: its code is the child (WidgetDisplayListAlbum reads it as the suffix).
            this[Local.PATH_ALBUM_WIDGET_DISPLAY_LIST] = TYPE_WIDGET_DISPLAY_LIST
            // The when in createMediaObject compares kind codes only for equality, so this late
            // code 49 needs no place among the others.
            this[Local.PATH_ALBUM_EMPTY_ANY] = TYPE_EMPTY_NEW
        }
        // Exact paths: each key maps only itself, not its children.
        mPathToKindMap.apply {
            // Six timeline paths share one kind; which one it is decides the media type passed to
            // TimelineAlbum through getTimelineMediaType, so PATH_ALBUM_XQIP_ALL and
            // PATH_ALBUM_TIMELINE_ANY get MEDIA_TYPE_ALL.
            listOf(
                Local.PATH_ALBUM_TIMELINE_ANY, Local.PATH_ALBUM_TIMELINE_IMAGE, Local.PATH_ALBUM_TIMELINE_VIDEO,
                Local.PATH_ALBUM_TIMELINE_MEMORY, Local.PATH_ALBUM_TIMELINE_WIDGET, Local.PATH_ALBUM_XQIP_ALL
            ).forEach { this[it] = TYPE_TIMELINE }
            // The "all" paths themselves are the all-pictures album; their children stay bucket albums.
            listOf(
                Local.PATH_ALBUM_OPEN_ALL, Local.PATH_ALBUM_OPEN_IMAGE, Local.PATH_ALBUM_OPEN_VIDEO,
                Local.PATH_ALBUM_ANY_ALL, Local.PATH_ALBUM_ANY_IMAGE, Local.PATH_ALBUM_ANY_VIDEO,
                Local.PATH_ALBUM_CREATE_MEMORIES_ANY, Local.PATH_ALBUM_CREATE_WIDGET_ANY
            ).forEach { this[it] = TYPE_ALL_PICTURE }
            // The all-video album has its own plain and "open" paths, apart from
            // PATH_ALBUM_ANY_VIDEO, which as an exact path gives the all-pictures album.
            this[Local.PATH_ALBUM_ALL_VIDEO] = TYPE_VIDEO_ALBUM
            this[Local.PATH_ALBUM_OPEN_ALL_VIDEO] = TYPE_VIDEO_ALBUM
            // Eight camera paths share one kind; CameraAlbum always gets MEDIA_TYPE_ALL, so image,
            // video, memories and widget variants differ only in the path.
            listOf(
                Local.PATH_ALBUM_CAMERA_ANY, Local.PATH_ALBUM_CAMERA_IMAGE, Local.PATH_ALBUM_CAMERA_VIDEO,
                Local.PATH_ALBUM_CAMERA_MEMORIES, Local.PATH_ALBUM_CAMERA_WIDGET, Local.PATH_ALBUM_OPEN_CAMERA_ANY,
                Local.PATH_ALBUM_OPEN_CAMERA_IMAGE, Local.PATH_ALBUM_OPEN_CAMERA_VIDEO
            ).forEach { this[it] = TYPE_CAMERA }
            // Eight favorite paths likewise build one FavoritesAlbum type with MEDIA_TYPE_ALL.
            listOf(
                Local.PATH_ALBUM_ANY_FAVORITE, Local.PATH_ALBUM_ANY_FAVORITE_IMAGE, Local.PATH_ALBUM_ANY_FAVORITE_VIDEO,
                Local.PATH_ALBUM_OPEN_FAVORITE, Local.PATH_ALBUM_OPEN_FAVORITE_IMAGE, Local.PATH_ALBUM_OPEN_FAVORITE_VIDEO,
                Local.PATH_ALBUM_CREATE_MEMORIES_FAVORITE, Local.PATH_ALBUM_CREATE_WIDGET_FAVORITE
            ).forEach { this[it] = TYPE_FAVORITE }
            // Card case has plain and "open" paths, each in an any and an image-only form, four in
            // all.
            listOf(
                Local.PATH_ALBUM_CARD_CASE_ANY, Local.PATH_ALBUM_CARD_CASE_IMAGE,
                Local.PATH_ALBUM_OPEN_CARD_CASE_ANY, Local.PATH_ALBUM_OPEN_CARD_CASE_IMAGE
            ).forEach { this[it] = TYPE_CARD_CASE }
            // Classified albums mostly come as a plain and an "open" path pair; Dolby is listed
            // with its plain path only.
            this[Local.PATH_ALBUM_ANY_CSHOT] = TYPE_CSHOT
            this[Local.PATH_ALBUM_OPEN_CSHOT] = TYPE_CSHOT
            this[Local.PATH_ALBUM_ANY_FAST_VIDEO] = TYPE_FAST_VIDEO
            this[Local.PATH_ALBUM_OPEN_FAST_VIDEO] = TYPE_FAST_VIDEO
            this[Local.PATH_ALBUM_ANY_OLIVE] = TYPE_OLIVE
            this[Local.PATH_ALBUM_OPEN_OLIVE] = TYPE_OLIVE
            this[Local.PATH_ALBUM_ANY_GIF] = TYPE_GIF
            this[Local.PATH_ALBUM_OPEN_GIF] = TYPE_GIF
            this[Local.PATH_ALBUM_ANY_DOLBY] = TYPE_DOLBY
            this[Local.PATH_ALBUM_ANY_PANORAMA] = TYPE_PANORAMA
            this[Local.PATH_ALBUM_OPEN_PANORAMA] = TYPE_PANORAMA
            this[Local.PATH_ALBUM_ANY_RAW] = TYPE_RAW
            this[Local.PATH_ALBUM_OPEN_RAW] = TYPE_RAW
            this[Local.PATH_ALBUM_ANY_SLOW_MOTION] = TYPE_SLOW_MOTION
            this[Local.PATH_ALBUM_OPEN_SLOW_MOTION] = TYPE_SLOW_MOTION
            this[Local.PATH_ALBUM_ANY_PORTRAIT_BLUR] = TYPE_PORTRAIT_BLUR
            this[Local.PATH_ALBUM_OPEN_PORTRAIT_BLUR] = TYPE_PORTRAIT_BLUR
            this[Local.PATH_ALBUM_ANY_ENHANCE_TEXT] = TYPE_ENHANCE_TEXT
            this[Local.PATH_ALBUM_OPEN_ENHANCE_TEXT] = TYPE_ENHANCE_TEXT
            // PATH_ALBUM_CREATE_ANY is exact here, while PATH_ALBUM_EMPTY_ANY above resolves
            // through its children.
            this[Local.PATH_ALBUM_CREATE_ANY] = TYPE_CREATE_NEW
            // The three external camera kinds map one exact path each; their constructors below
            // take no path.
            this[Local.PATH_ALBUM_EXT_CAMERA] = TYPE_EXT_CAMERA
            this[Local.PATH_ALBUM_EXT_UNLOCK_CAMERA] = TYPE_EXT_UNLOCK_CAMERA
            this[Local.PATH_ALBUM_EXT_LOCK_CAMERA] = TYPE_EXT_LOCK_CAMERA
            // Set-level kinds for memories, labels, locations, virtual albums and dirty widgets,
            // each on one exact path.
            this[Local.PATH_SET_MEMORIES_ANY] = TYPE_MEMORIES_SET
            this[Local.PATH_SET_LABEL_ANY] = TYPE_LABEL_SET
            this[Local.PATH_SET_LOCATION_ANY] = TYPE_LOCATION_SET
            this[Local.PATH_SET_VIRTUAL_ANY] = TYPE_VIRTUAL_SET
            this[Local.PATH_SET_WIDGET_DIRTY] = TYPE_DIRTY_WIDGET_SET
            this[Local.PATH_ALBUM_TITLE_ITEM] = TYPE_TITLE
            // Nine cache album set paths build AllCacheAlbumSet in its one-argument form; only
            // PATH_SET_CACHE_ALBUM_QUERY_ANY below gets the form with true.
            listOf(
                Local.PATH_SET_CACHE_ALBUM_ANY, Local.PATH_SET_CACHE_ALBUM_ANY_IMAGE, Local.PATH_SET_CACHE_ALBUM_ANY_VIDEO,
                Local.PATH_SET_CACHE_ALBUM_CREATE_MEMORIES, Local.PATH_SET_CACHE_ALBUM_CREATE_WIDGET,
                Local.PATH_SET_CACHE_ALBUM_MOVE, Local.PATH_SET_CACHE_ALBUM_NEW, Local.PATH_SET_OPEN_CACHE_ALBUM_ANY,
                Local.PATH_SET_CACHE_ALBUM_QUERY_REAL
            ).forEach { this[it] = TYPE_CACHE_ALBUM_SET }
            this[Local.PATH_SET_CACHE_ALBUM_QUERY_ANY] = TYPE_CACHE_ALBUM_SET_ALL
            // Six "other" cache album set paths share one kind.
            listOf(
                Local.PATH_SET_CACHE_ALBUM_OTHER, Local.PATH_SET_CACHE_ALBUM_OTHER_IMAGE, Local.PATH_SET_CACHE_ALBUM_OTHER_VIDEO,
                Local.PATH_SET_CACHE_ALBUM_OTHER_CREATE_MEMORIES, Local.PATH_SET_CACHE_ALBUM_OTHER_CREATE_WIDGET,
                Local.PATH_SET_CACHE_ALBUM_OTHER_NEW
            ).forEach { this[it] = TYPE_OTHER_CACHE_ALBUM_SET }
            // Local album set paths in plain and "open" form, each as all, image and video.
            listOf(
                Local.PATH_SET_ANY_ALL, Local.PATH_SET_ANY_IMAGE, Local.PATH_SET_ANY_VIDEO,
                Local.PATH_SET_OPEN_ALL, Local.PATH_SET_OPEN_IMAGE, Local.PATH_SET_OPEN_VIDEO
            ).forEach { this[it] = TYPE_LOCAL_ALBUM_SET }
            this[Local.PATH_SET_OTHER_ANY] = TYPE_OTHER_ALBUM_SET
        }
        // Runs after every entry is in both tables, so the matcher is set up from the full
        // mapping.
        setupMatcher()
    }

    /**
     * DataManager.getMediaObject calls this under its lock once a path has no object of its own
     * yet; an exception here is logged there and becomes a null result.
     */
    override fun createMediaObject(path: Path): MediaObject {
        val context = mContext
        return when (mMatcher.match(path)) {
            TYPE_IMAGE -> LocalImage(path, context, false)
            TYPE_VIDEO -> LocalVideo(path, context, false)
            TYPE_BUCKET_ALBUM -> LocalAlbum(path, context)
            // Every all-pictures path, the image-only and video-only ones included, passes
            // MEDIA_TYPE_ALL; only the path tells them apart.
            TYPE_ALL_PICTURE -> AllPictureAlbum(context, path, MEDIA_TYPE_ALL)
            // E.g. PATH_ALBUM_TIMELINE_VIDEO gives 2 from getTimelineMediaType, which goes with
            // the path through TypeFilterUtils.getMediaTypeSupport into the constructor.
            TYPE_TIMELINE -> TimelineAlbum(context, TypeFilterUtils.getMediaTypeSupport(getTimelineMediaType(path), path)).apply {
                // TimelineAlbum's constructor takes no path, so setPath sets it right after
                // construction.
                setPath(path)
                // Registers notifiers on the local media uri and on the reload uri that
                // DataManager defines for time node albums.
                registerNotifier(arrayOf(GalleryStore.GalleryMedia.getLocalContentUri(), DataManager.TIME_NODE_ALBUM_RELOAD_URI))
            }
            TYPE_CAMERA -> CameraAlbum(context, path, MEDIA_TYPE_ALL)
            TYPE_FAVORITE -> FavoritesAlbum(path, context, MEDIA_TYPE_ALL, false)
            TYPE_CARD_CASE -> CardCaseAlbum(context, path, MEDIA_TYPE_ALL)
            TYPE_CSHOT -> ClassifiedCShotAlbum(path, context)
            TYPE_FAST_VIDEO -> ClassifiedFastVideoAlbum(path, context)
            TYPE_OLIVE -> ClassifiedOliveAlbum(path, context)
            TYPE_GIF -> ClassifiedGifAlbum(path, context)
            // Dolby, like favorites and the enhance-text album, gets false as its last argument;
            // the other classified albums take only path and context.
            TYPE_DOLBY -> ClassifiedDolbyAlbum(path, context, false)
            TYPE_PANORAMA -> ClassifiedPanoramaAlbum(path, context)
            TYPE_RAW -> ClassifiedRawAlbum(path, context)
            TYPE_SLOW_MOTION -> ClassifiedSlowMotionAlbum(path, context)
            TYPE_PORTRAIT_BLUR -> ClassifiedPortraitBlurAlbum(path, context)
            TYPE_ENHANCE_TEXT -> EnhanceTextAlbum(path, context, MEDIA_TYPE_ALL, false)
            TYPE_CREATE_NEW -> CreateNewAlbum(path, context)
            TYPE_EMPTY_NEW -> EmptyNewAlbum(path, context)
            TYPE_MEMORIES_ALBUM -> MemoriesAlbum(context, path)
            TYPE_MEMORIES_SET -> MemoriesAlbumSet(context, path)
            TYPE_LABEL_ALBUM -> LabelAlbum(context, path)
            // Unlike LabelAlbum, the label set gets only the path, no context.
            TYPE_LABEL_SET -> LabelAlbumSet(path)
            TYPE_LOCATION_ALBUM -> LocationAlbum(path, context)
            TYPE_LOCATION_SET -> LocationAlbumSet(path, context)
            // The map album comes from a child of PATH_ALBUM_MAP_ADDRESS, the location album from
            // a child of PATH_ALBUM_LOCATION_ADDRESS.
            TYPE_MAP_ALBUM -> MapLocationAlbum(context, path)
            TYPE_SEARCH_RESULT -> SearchResultAlbum(context, path)
            TYPE_SEARCH_MULTI_MODAL -> SearchMultiModalResultAlbum(context, path)
            TYPE_SEARCH_RECOMMEND -> SearchRecommendAlbum(context, path)
            TYPE_ID_LIST -> IdListAlbum(context, path)
            TYPE_FILE_PATHS -> FilePathAlbum(context, path)
            TYPE_CSHOT_DETAIL -> CShotPictureAlbum(context, path)
            TYPE_EXT_IDS -> ExtIdsPictureAlbum(context, path)
            TYPE_EXT_PATHS -> ExtPathPictureAlbum(context, path)
            // These three ignore the path; the object is built from context alone.
            TYPE_EXT_CAMERA -> ExtCameraAlbum(context)
            TYPE_EXT_UNLOCK_CAMERA -> ExtUnlockCameraAlbum(context)
            TYPE_EXT_LOCK_CAMERA -> ExtLockCameraAlbum(context)
            TYPE_WIDGET -> WidgetAlbum(context, path)
            TYPE_WIDGET_DISPLAY_LIST -> WidgetDisplayListAlbum(context, path)
            TYPE_VIRTUAL_SET -> VirtualAlbumSet(path, context)
            TYPE_DIRTY_WIDGET_SET -> DirtyWidgetAlbumSet(context, path)
            TYPE_TITLE -> TitleAlbum(path, context)
            TYPE_VIDEO_ALBUM -> VideoAlbum(path, context)
            TYPE_OTHER_CACHE_ALBUM_SET -> OtherCacheAlbumSet(context, path)
            // The media type comes from TypeFilterUtils with MEDIA_TYPE_ALL and the path, unlike
            // the fixed MEDIA_TYPE_ALL given to the albums above.
            TYPE_LOCAL_ALBUM_SET -> LocalAlbumSet(context, path, TypeFilterUtils.getMediaTypeSupport(MEDIA_TYPE_ALL, path))
            TYPE_OTHER_ALBUM_SET -> OtherAlbumSet(context, path)
            // The same class serves both cache set kinds; the second passes true as an extra
            // argument.
            TYPE_CACHE_ALBUM_SET -> AllCacheAlbumSet(path)
            // A kind code without a branch falls to the else below and throws
            // IllegalArgumentException naming the path.
            TYPE_CACHE_ALBUM_SET_ALL -> AllCacheAlbumSet(path, true)
            else -> throw IllegalArgumentException("createMediaObject path illegal! $path")
        }
    }

    /**
     * The media type that each timeline path stands for, as TimelineModelGetter picks the path from it
     * (1 image, 2 video, 256 memories, 1024 widget); the other timeline paths hold all media.
     */
    private fun getTimelineMediaType(path: Path): Int = when (path) {
        Local.PATH_ALBUM_TIMELINE_IMAGE -> 1
        Local.PATH_ALBUM_TIMELINE_VIDEO -> 2
        Local.PATH_ALBUM_TIMELINE_MEMORY -> 256
        Local.PATH_ALBUM_TIMELINE_WIDGET -> 1024
        else -> MEDIA_TYPE_ALL
    }

    companion object {
        /**
         * Media type handed to album constructors; it shares the value 3 with TYPE_BUCKET_ALBUM,
         * but the two never meet, one being a constructor argument and the other a matcher kind.
         */
        private const val MEDIA_TYPE_ALL = 3
        /**
         * Kind codes run from 1 to 49 without gaps or repeats; a new kind needs a code, a table
         * entry and a branch in createMediaObject, or its path throws there.
         */
        private const val TYPE_IMAGE = 1
        private const val TYPE_VIDEO = 2
        private const val TYPE_BUCKET_ALBUM = 3
        private const val TYPE_ALL_PICTURE = 4
        private const val TYPE_CAMERA = 5
        private const val TYPE_FAVORITE = 6
        private const val TYPE_CARD_CASE = 7
        private const val TYPE_CSHOT = 8
        private const val TYPE_FAST_VIDEO = 9
        private const val TYPE_OLIVE = 10
        private const val TYPE_GIF = 11
        private const val TYPE_DOLBY = 12
        private const val TYPE_PANORAMA = 13
        private const val TYPE_RAW = 14
        private const val TYPE_SLOW_MOTION = 15
        private const val TYPE_PORTRAIT_BLUR = 16
        private const val TYPE_ENHANCE_TEXT = 17
        private const val TYPE_CREATE_NEW = 18
        private const val TYPE_MEMORIES_ALBUM = 19
        private const val TYPE_MEMORIES_SET = 20
        private const val TYPE_LABEL_ALBUM = 21
        private const val TYPE_LABEL_SET = 22
        private const val TYPE_LOCATION_ALBUM = 23
        private const val TYPE_LOCATION_SET = 24
        private const val TYPE_MAP_ALBUM = 25
        private const val TYPE_SEARCH_RESULT = 26
        private const val TYPE_SEARCH_MULTI_MODAL = 27
        private const val TYPE_SEARCH_RECOMMEND = 28
        private const val TYPE_ID_LIST = 29
        private const val TYPE_FILE_PATHS = 30
        private const val TYPE_CSHOT_DETAIL = 31
        private const val TYPE_EXT_IDS = 32
        private const val TYPE_EXT_PATHS = 33
        private const val TYPE_EXT_CAMERA = 34
        private const val TYPE_EXT_UNLOCK_CAMERA = 35
        private const val TYPE_EXT_LOCK_CAMERA = 36
        private const val TYPE_WIDGET = 37
        private const val TYPE_WIDGET_DISPLAY_LIST = 38
        private const val TYPE_VIRTUAL_SET = 39
        private const val TYPE_DIRTY_WIDGET_SET = 40
        private const val TYPE_TITLE = 41
        private const val TYPE_CACHE_ALBUM_SET = 42
        private const val TYPE_CACHE_ALBUM_SET_ALL = 43
        /**
         * Timeline kind, reached only from exact paths.
         */
        private const val TYPE_TIMELINE = 44
        private const val TYPE_VIDEO_ALBUM = 45
        private const val TYPE_OTHER_CACHE_ALBUM_SET = 46
        private const val TYPE_LOCAL_ALBUM_SET = 47
        private const val TYPE_OTHER_ALBUM_SET = 48
        /**
         * Empty new album kind, reached through children of PATH_ALBUM_EMPTY_ANY.
         */
        private const val TYPE_EMPTY_NEW = 49
    }
}
