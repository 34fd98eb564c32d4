/*
 * Builds and tracks the album set page's virtual albums: per-media-type albums, plus separate safe
 * box, photo clean and recycle entries. Construction fills a map of type-indexed entries, each
 * starting at zero files. Callers feed counts through updateAlbumSet, which returns only non-empty
 * entries in type-index order. Each type's data model is created lazily on first request, with its
 * path from getAlbumPath and its arguments from getAlbumModelBundle. The other lookups turn a type
 * index into a title, a router name or the AlbumViewData used to open that album.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedAlbum
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class VirtualEntryBuilder(private val context: Context) {
    /**
     * Holds the entries updateAlbumSet may count, keyed by type index. It is assigned once in init
     * and never replaced, but each entry's fileCount changes in place.
     */
    private var albumEntries: HashMap<Int, MediaAlbumItemEntry>

    /**
     * Built on the first getTypeIndexAndModels call, so every DataRepository.getAlbumModel call
     * here runs once. Later calls get the same map. LinkedHashMap keeps insertion order, not
     * type-index order.
     */
    private val typeIndexModelsLazy = lazy {
        LinkedHashMap<Int, BaseModel<*>>().apply {
            // The same flag gates the olive entry in init, so a model exists for olive exactly
            // when its entry does.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_olive")) {
                this[TYPE_ALBUM_OLIVE] = DataRepository.getAlbumModel(
                    getAlbumPath(TYPE_ALBUM_OLIVE), getAlbumModelBundle(TYPE_ALBUM_OLIVE))
            }
            this[TYPE_ALBUM_GIF] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_GIF), getAlbumModelBundle(TYPE_ALBUM_GIF))
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_portraitblur")) {
                this[TYPE_ALBUM_PORTRAIT_BLUR] = DataRepository.getAlbumModel(
                    getAlbumPath(TYPE_ALBUM_PORTRAIT_BLUR), getAlbumModelBundle(TYPE_ALBUM_PORTRAIT_BLUR))
            }
            this[TYPE_ALBUM_RAW] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_RAW), getAlbumModelBundle(TYPE_ALBUM_RAW))
            this[TYPE_ALBUM_CSHOT] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_CSHOT), getAlbumModelBundle(TYPE_ALBUM_CSHOT))
            this[TYPE_ALBUM_PANORAMA] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_PANORAMA), getAlbumModelBundle(TYPE_ALBUM_PANORAMA))
            this[TYPE_ALBUM_FAST_VIDEO] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_FAST_VIDEO), getAlbumModelBundle(TYPE_ALBUM_FAST_VIDEO))
            this[TYPE_ALBUM_SLOW_MOTION] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_SLOW_MOTION), getAlbumModelBundle(TYPE_ALBUM_SLOW_MOTION))
            this[TYPE_ALBUM_SAFE_BOX] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_SAFE_BOX), getAlbumModelBundle(TYPE_ALBUM_SAFE_BOX))
            this[TYPE_ALBUM_PHOTO_CLEAN] = DataRepository.getAlbumModel(
                getAlbumPath(TYPE_ALBUM_PHOTO_CLEAN), getAlbumModelBundle(TYPE_ALBUM_PHOTO_CLEAN))
            // The Dolby model needs both decode and encode support. It is inserted last, so it
            // ends the iteration order even though its index is 1.
            if (ConfigAbilityWrapper.getBoolean("is_support_dolby_decode")
                && ConfigAbilityWrapper.getBoolean("is_support_dolby_encode")) {
                this[TYPE_ALBUM_DOLBY] = DataRepository.getAlbumModel(
                    getAlbumPath(TYPE_ALBUM_DOLBY), getAlbumModelBundle(TYPE_ALBUM_DOLBY))
            }
        }
    }

    /**
     * The recycler model is kept out of the type-index map and is returned on its own as a (type,
     * model) pair.
     */
    private val recyclerModelLazy = lazy {
        TYPE_ALBUM_RECYCLER to DataRepository.getAlbumModel(
            getAlbumPath(TYPE_ALBUM_RECYCLER), getAlbumModelBundle(TYPE_ALBUM_RECYCLER))
    }

    /**
     * Sets one type's count, then rebuilds the visible list from all entries. Counts from earlier
     * calls persist, so the result reflects every type reported so far.
     */
    fun updateAlbumSet(typeIndexCount: Pair<Int, Int>): MutableList<MediaAlbumItemEntry> {
        val typeIndex = typeIndexCount.first
        val fileCount = typeIndexCount.second
        if (albumEntries.containsKey(typeIndex)) {
            albumEntries[typeIndex]?.fileCount = fileCount
        } else {
            // Any type not put in init fails here, such as safe box (10), photo clean (11),
            // recycler (0), or olive (2) when its flag is off.
            throw RuntimeException(
                "VirtualEntryBuilder updateAlbumSet key is not allowed: typeIndex=$typeIndex"
            )
        }
        // Only entries with files are shown, ordered by type index
        val showAlbumEntries = sortedMapOf<Int, MediaAlbumItemEntry>().apply {
            // The sorted map orders by type index. Example: GIF (3) has 5 files, RAW (5) has 2,
            // and the rest are still 0, which yields [GIF, RAW].
            albumEntries.forEach { (key, value) ->
                if (value.fileCount != 0) {
                    this[key] = value
                }
            }
        }
        // The list is new, but it holds the same entry objects that albumEntries keeps, so
        // changing a returned entry changes the stored one.
        return showAlbumEntries.values.toMutableList()
    }

    fun updatePhotoCleanEntry(showRedDot: Boolean): MediaAlbumItemEntry {
        // The red-dot state stays on the one lazily created entry; the caller gets the result of
        // copy().
        photoCleanEntryLazy.value.showRedDot = showRedDot
        return photoCleanEntryLazy.value.copy()
    }

    /**
     * Overwrites both fields on the single safe box entry every call, then hands back the result
     * of copy().
     */
    fun updateSafeBoxAlbum(fileCount: Int, showRedDot: Boolean): MediaAlbumItemEntry {
        safeBoxEntry.fileCount = fileCount
        safeBoxEntry.showRedDot = showRedDot
        GLog.d(TAG, "updateSafeBoxAlbum fileCount : $fileCount, showRedDot : $showRedDot")
        return safeBoxEntry.copy()
    }

    fun isAlbumSafeBox(typeIndex: Int): Boolean {
        return typeIndex == TYPE_ALBUM_SAFE_BOX
    }

    fun isAlbumPhotoClean(typeIndex: Int): Boolean {
        return typeIndex == TYPE_ALBUM_PHOTO_CLEAN
    }

    fun isAlbumRecycler(typeIndex: Int): Boolean {
        return typeIndex == TYPE_ALBUM_RECYCLER
    }

    fun getTypeIndexAndModels(): MutableMap<Int, BaseModel<*>> {
        return typeIndexModelsLazy.value
    }

    fun getTypeIndexRecyclerModel(): Pair<Int, BaseModel<*>> {
        return recyclerModelLazy.value
    }

    /**
     * Gives the model path for each type; any unlisted index gets an empty string.
     */
    fun getAlbumPath(typeIndex: Int): String {
        return when (typeIndex) {
            TYPE_ALBUM_DOLBY -> "/Local/DolbyAlbum"
            TYPE_ALBUM_OLIVE -> "/Local/OliveAlbum"
            TYPE_ALBUM_GIF -> "/Local/GifAlbum"
            TYPE_ALBUM_PORTRAIT_BLUR -> "/Local/PortraitBlurAlbum"
            TYPE_ALBUM_RAW -> "/Local/RawAlbum"
            TYPE_ALBUM_CSHOT -> "/Local/CShotAlbum"
            TYPE_ALBUM_PANORAMA -> "/Local/PanoramaAlbum"
            TYPE_ALBUM_FAST_VIDEO -> "/Local/FastVideoAlbum"
            TYPE_ALBUM_SLOW_MOTION -> "/Local/SlowMotionAlbum"
            TYPE_ALBUM_RECYCLER -> "/Local/RecycleAlbum"
            TYPE_ALBUM_SAFE_BOX -> "/SafeBox/Model"
            TYPE_ALBUM_PHOTO_CLEAN -> "/PhotoClean/Model"
            else -> ""
        }
    }

    /**
     * Only the CSHOT type gets extras: its bucket id list and a localized bucket name. Every other
     * type gets an empty Bundle.
     */
    fun getAlbumModelBundle(typeIndex: Int): Bundle {
        val bundle = Bundle()
        when (typeIndex) {
            TYPE_ALBUM_CSHOT -> {
                bundle.putIntegerArrayList("bucketIdList",
                    arrayListOf(ClassifiedAlbum.getAllBucketId("/.AllCShotSet")))
                bundle.putString("bucketName", context.getString(R.string.main_title_mediatype_cshot))
            }
        }
        return bundle
    }

    /**
     * Safe box, photo clean and unknown indexes fall to INVALID_INT (-1). They have their own
     * titles set directly in their entries.
     */
    fun getTitleResId(typeIndex: Int): Int {
        return when (typeIndex) {
            TYPE_ALBUM_DOLBY -> R.string.main_title_dolby_vision_album
            TYPE_ALBUM_OLIVE -> R.string.model_title_olive
            TYPE_ALBUM_GIF -> R.string.main_title_mediatype_for_gif
            TYPE_ALBUM_PORTRAIT_BLUR -> R.string.main_title_mediatype_portrait_blur
            TYPE_ALBUM_RAW -> R.string.main_title_mediatype_raw
            TYPE_ALBUM_CSHOT -> R.string.main_title_mediatype_cshot
            TYPE_ALBUM_PANORAMA -> R.string.main_title_mediatype_panorama
            TYPE_ALBUM_FAST_VIDEO -> R.string.main_title_mediatype_fastvideo
            TYPE_ALBUM_SLOW_MOTION -> R.string.main_title_mediatype_slow_motion
            TYPE_ALBUM_RECYCLER -> R.string.main_title_recycle

            else -> INVALID_INT
        }
    }

    /**
     * Only the recycler opens the recycle fragment; every other index, unknown ones included,
     * routes to the album fragment.
     */
    fun getJumpFragmentRouterName(typeIndex: Int): String {
        return when (typeIndex) {
            TYPE_ALBUM_RECYCLER -> "router://main/recycle_fragment"
            else -> "router://main/album_fragment"
        }
    }

    /**
     * The typeIndex must be one that getTitleResId maps, because its result goes straight to
     * context.getString for the title.
     */
    fun getJumpAlbumViewData(typeIndex: Int): AlbumViewData {
        val path = when (typeIndex) {
            TYPE_ALBUM_DOLBY -> SourceConstants.Local.PATH_ALBUM_ANY_DOLBY.toString()
            TYPE_ALBUM_OLIVE -> SourceConstants.Local.PATH_ALBUM_ANY_OLIVE.toString()
            TYPE_ALBUM_GIF -> SourceConstants.Local.PATH_ALBUM_ANY_GIF.toString()
            TYPE_ALBUM_PORTRAIT_BLUR -> SourceConstants.Local.PATH_ALBUM_ANY_PORTRAIT_BLUR.toString()
            TYPE_ALBUM_RAW -> SourceConstants.Local.PATH_ALBUM_ANY_RAW.toString()
            TYPE_ALBUM_CSHOT -> SourceConstants.Local.PATH_ALBUM_ANY_CSHOT.toString()
            TYPE_ALBUM_PANORAMA -> SourceConstants.Local.PATH_ALBUM_ANY_PANORAMA.toString()
            TYPE_ALBUM_FAST_VIDEO -> SourceConstants.Local.PATH_ALBUM_ANY_FAST_VIDEO.toString()
            TYPE_ALBUM_SLOW_MOTION -> SourceConstants.Local.PATH_ALBUM_ANY_SLOW_MOTION.toString()
            TYPE_ALBUM_RECYCLER -> SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString()
            else -> ""
        }
        // Two paths go in: the source path for the selected type, plus the model path from
        // getAlbumPath for that type.
        return AlbumViewData(path, position = 0, getAlbumPath(typeIndex), true,
            version = 0L, totalCount = 0, title = context.getString(getTitleResId(typeIndex)))
    }

    /**
     * Created eagerly with type index 10, matching TYPE_ALBUM_SAFE_BOX. It is not in albumEntries,
     * so only updateSafeBoxAlbum changes it.
     */
    private val safeBoxEntry = MediaAlbumItemEntry(0,
        R.drawable.main_ic_list_encrypt, R.string.main_title_safe_box, 10, false, false)

    /**
     * Uses type index 11, matching TYPE_ALBUM_PHOTO_CLEAN. The entry is built on the first
     * updatePhotoCleanEntry call.
     */
    private val photoCleanEntryLazy = lazy {
        MediaAlbumItemEntry(0,
            R.drawable.main_ic_photo_clean_dark, R.string.main_title_photo_clean, 11, false, false)
    }

    /**
     * Runs after the property initializers above it. albumEntries has no initializer, so it must
     * be assigned here before any method uses it.
     */
    init {
        val tempEntries = hashMapOf<Int, MediaAlbumItemEntry>()

        // Each entry starts with a count of 0 and takes its title from getTitleResId, so it stays
        // hidden until updateAlbumSet reports files.
        fun putEntry(typeIndex: Int, iconResId: Int) {
            tempEntries[typeIndex] = MediaAlbumItemEntry(0,
                iconResId, getTitleResId(typeIndex), typeIndex)
        }
        // Dolby and portrait blur entries are added with no config check, while their models in
        // typeIndexModelsLazy depend on flags.
        putEntry(TYPE_ALBUM_DOLBY, R.drawable.main_ic_dolby_vision)

        if (ConfigAbilityWrapper.getBoolean("feature_is_support_olive")) {
            putEntry(TYPE_ALBUM_OLIVE, R.drawable.main_ic_list_olive)
        }
        putEntry(TYPE_ALBUM_GIF, R.drawable.main_ic_list_gif)
        putEntry(TYPE_ALBUM_PORTRAIT_BLUR, R.drawable.main_ic_list_portrait_blur)
        putEntry(TYPE_ALBUM_RAW, R.drawable.main_ic_list_raw)
        putEntry(TYPE_ALBUM_CSHOT, R.drawable.main_ic_list_burst)
        putEntry(TYPE_ALBUM_PANORAMA, R.drawable.main_ic_list_panorama)
        putEntry(TYPE_ALBUM_FAST_VIDEO, R.drawable.main_ic_list_timelapse)
        putEntry(TYPE_ALBUM_SLOW_MOTION, R.drawable.main_ic_list_slow_motion)
        albumEntries = tempEntries
    }

    companion object {
        const val TAG = "VirtualEntryBuilder"

        /**
         * Recycler is 0 and the other types run 1 through 11, so sorting by key gives a fixed
         * display order.
         */
        const val INVALID_INT = -1
        const val TYPE_ALBUM_DOLBY = 1
        const val TYPE_ALBUM_OLIVE = 2
        const val TYPE_ALBUM_GIF = 3
        const val TYPE_ALBUM_PORTRAIT_BLUR = 4
        const val TYPE_ALBUM_RAW = 5
        const val TYPE_ALBUM_CSHOT = 6
        const val TYPE_ALBUM_PANORAMA = 7
        const val TYPE_ALBUM_FAST_VIDEO = 8
        const val TYPE_ALBUM_SLOW_MOTION = 9
        const val TYPE_ALBUM_SAFE_BOX = 10
        const val TYPE_ALBUM_PHOTO_CLEAN = 11
        const val TYPE_ALBUM_RECYCLER = 0
    }
}
