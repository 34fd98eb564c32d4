/*
 * Turns string type keys plus a Bundle of options into data models for albums and album sets. A
 * registry filled at first use maps each key to a getter, and one getter may serve several keys.
 * Callers pass a key, or derive one from a MediaSet with getModelType, to getAlbumSetModel or
 * getAlbumModel; these find the getter and delegate. A key with no getter, or one the getter
 * rejects, ends in an exception, never null. Most getters take the sort order from the bundle and
 * fall back to the shared setting. Several build default paths from the mode bit flags on
 * LocalAlbumModelGetter.
 */
package com.oplus.gallery.framework.abilities.data

import android.net.Uri
import android.os.Bundle

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.cachealbum.set.OtherCacheAlbumSet
import com.oplus.gallery.business_lib.model.data.label.set.LabelAlbum
import com.oplus.gallery.business_lib.model.data.label.set.LabelAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.AllPictureAlbum
import com.oplus.gallery.business_lib.model.data.local.set.CameraAlbum
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedPortraitBlurAlbum
import com.oplus.gallery.business_lib.model.data.local.set.CreateNewAlbum
import com.oplus.gallery.business_lib.model.data.local.set.EnhanceTextAlbum
import com.oplus.gallery.business_lib.model.data.local.set.FavoritesAlbum
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.local.set.OtherAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.RecycleAlbum
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.business_lib.model.data.local.set.VideoAlbum
import com.oplus.gallery.business_lib.model.data.local.set.WidgetAlbum
import com.oplus.gallery.business_lib.model.data.local.set.WidgetDisplayListAlbum
import com.oplus.gallery.business_lib.model.data.location.set.LocationAlbum
import com.oplus.gallery.business_lib.model.data.location.set.LocationAlbumSet
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbumSet
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.business_lib.model.data.mtp.set.MtpAlbum
import com.oplus.gallery.business_lib.model.data.mtp.set.MtpAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.ExplorePersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.OtherPersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbumSet
import com.oplus.gallery.business_lib.model.data.share.SharedAlbum
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.framework.abilities.data.model.AlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.AllPictureAlbumModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.CShotAlbumModel
import com.oplus.gallery.framework.abilities.data.model.EnhanceTextAlbumModel
import com.oplus.gallery.framework.abilities.data.model.ExplorePersonAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.ExtAlbumModel
import com.oplus.gallery.framework.abilities.data.model.FavoriteAlbumModel
import com.oplus.gallery.framework.abilities.data.model.LocalAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.LocationAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.MemoriesAlbumModel
import com.oplus.gallery.framework.abilities.data.model.MemoriesAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.OtherPersonAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.PersonAlbumSetModel
import com.oplus.gallery.framework.abilities.data.model.PhotoCleanModel
import com.oplus.gallery.framework.abilities.data.model.SafeBoxAlbumModel
import com.oplus.gallery.framework.abilities.data.model.SpecifiedFilePathAlbumModel
import com.oplus.gallery.framework.abilities.data.model.SpecifiedIdListAlbumModel
import com.oplus.gallery.framework.abilities.data.model.UriAlbumModel
import com.oplus.gallery.framework.abilities.data.model.VideoAlbumModel
import com.oplus.gallery.framework.abilities.data.model.WidgetDisplayListModel
import com.oplus.gallery.framework.abilities.data.model.WidgetModel
import com.oplus.gallery.framework.abilities.data.model.WidgetSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.AllAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.AllCacheAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.AllSelectableAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.OtherAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.OtherCacheAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.SidePaneSetModel
import com.oplus.gallery.framework.abilities.data.timeline.BaseTimelineModel
import com.oplus.gallery.framework.abilities.data.timeline.PersonAlbumModel
import com.oplus.gallery.framework.abilities.data.timeline.PickedDayModel
import com.oplus.gallery.framework.abilities.data.timeline.TimelineModel

/**
 * Process-wide singleton, so the registry and the resumed flag are shared by every caller in the
 * process. Kotlin runs the init block once, on first access to any member.
 */
object DataRepository {
    /**
     * Bundle key for an Int made of the MODE_* bit flags in LocalAlbumModelGetter. Getters read it
     * with bundle.getInt, so an absent value reads as each branch's default, or as 0 where no
     * default is given.
     */
    const val KEY_MODE = "mode"
    /**
     * Bundle key for a path string that getters pass to Path.fromString. When present it usually
     * takes priority over any id, name or mode the bundle also carries.
     */
    const val KEY_PATH_STR = "path_str"
    /**
     * Read everywhere with bundle.get and a cast to Boolean?, never getBoolean, so an absent key
     * gives null and selects the settings default instead of reading as false. A value of another
     * type stored here makes the cast throw ClassCastException.
     */
    const val KEY_IS_POSITIVE_ORDER = "is_positive_order"
    /**
     * Read by the album-set branches as a source name to exclude, defaulting to an empty string
     * when absent.
     */
    const val KEY_MODEL_NAME = "model_name"

    /**
     * Exact-match lookup from type key to getter. The same getter instance is stored under every
     * key it serves, so each getter must branch on the type it receives.
     */
    private val modelGetters = hashMapOf<String, ModelGetter>()
    /**
     * Tracks whether DataManager was last resumed, so repeated pause or resume calls are forwarded
     * only once per change of state. Starts false, so the first pause before any resume does
     * nothing.
     */
    private var resumed: Boolean = false

    /**
     * Fills the registry. Each group creates one getter and stores it under all of its keys. A key
     * assigned twice keeps the last assignment, so keys must stay distinct across groups.
     */
    init {
        // One instance covers every local album and album-set key listed below.
        // LocalAlbumModelGetter itself throws for any key its own when branches do not name.
        val localGetter = LocalAlbumModelGetter()
        listOf(
            LocalAlbumModelGetter.TYPE_ALL_ALBUM_SET,
            LocalAlbumModelGetter.TYPE_SIDE_PANE_ALBUM_SET,
            LocalAlbumModelGetter.TYPE_ALL_SELECTABLE_ALBUM_SET,
            LocalAlbumModelGetter.TYPE_LOCAL_ALBUM_SET,
            LocalAlbumModelGetter.TYPE_ALL_PICTURE,
            LocalAlbumModelGetter.TYPE_LOCAL_ALBUM,
            LocalAlbumModelGetter.TYPE_ENHANCE_TEXT_ALBUM,
            LocalAlbumModelGetter.TYPE_CREATE_NEW_ALBUM,
            LocalAlbumModelGetter.TYPE_FAVORITES_ALBUM,
            LocalAlbumModelGetter.TYPE_CAMERA_ALBUM,
            LocalAlbumModelGetter.TYPE_OTHER_ALBUM_SET,
            LocalAlbumModelGetter.TYPE_CSHOT_ALBUM,
            LocalAlbumModelGetter.TYPE_FAST_VIDEO_ALBUM,
            LocalAlbumModelGetter.TYPE_OLIVE_ALBUM,
            LocalAlbumModelGetter.TYPE_GIF_ALBUM,
            LocalAlbumModelGetter.TYPE_PORTRAIT_BLUR_ALBUM,
            LocalAlbumModelGetter.TYPE_PANORAMA_ALBUM,
            LocalAlbumModelGetter.TYPE_RAW_ALBUM,
            LocalAlbumModelGetter.TYPE_SLOW_MOTION_ALBUM,
            LocalAlbumModelGetter.TYPE_RECYCLE_ALBUM,
            LocalAlbumModelGetter.TYPE_DOUBLE_EXPOSURE_ALBUM,
            LocalAlbumModelGetter.TYPE_VIDEO_ALBUM,
            LocalAlbumModelGetter.TYPE_DOLBY_ALBUM,
            LocalAlbumModelGetter.TYPE_CARD_CASE_ALBUM,
            LocalAlbumModelGetter.TYPE_WIDGET_ALBUM,
            LocalAlbumModelGetter.TYPE_WIDGET_DISPLAY_LIST_ALBUM,
            LocalAlbumModelGetter.TYPE_WIDGET_SET,
            LocalAlbumModelGetter.TYPE_CSHOT_DETAIL_ALBUM,
            LocalAlbumModelGetter.TYPE_LOCAL_CACHE_ALBUM,
            LocalAlbumModelGetter.TYPE_LOCAL_CACHE_OTHER_ALBUM
        ).forEach {
            // Plain HashMap put. The list holds thirty keys, and every one points at the same
            // localGetter.
            modelGetters[it] = localGetter
        }

        // Handles the single label album and the label album set. Only these two keys reach it.
        val labelGetter = LabelModelGetter()
        listOf(
            LabelModelGetter.TYPE_LABEL_ALBUM,
            LabelModelGetter.TYPE_LABEL_ALBUM_SET
        ).forEach {
            modelGetters[it] = labelGetter
        }

        // Handles one person album key and three person album-set keys. The set keys differ only
        // in which model class is built.
        val personGetter = PersonModelGetter()
        listOf(
            PersonModelGetter.TYPE_PERSON_ALBUM,
            PersonModelGetter.TYPE_PERSON_ALBUM_SET,
            PersonModelGetter.TYPE_OTHER_PERSON_ALBUM_SET,
            PersonModelGetter.TYPE_EXPLORE_PERSON_ALBUM_SET
        ).forEach {
            modelGetters[it] = personGetter
        }

        // LocationModelGetter.getAlbumSetModel does not check its type argument. It stays correct
        // only while TYPE_LOCATION_ALBUM goes through getAlbumModel and never through
        // getAlbumSetModel.
        val locationGetter = LocationModelGetter()
        listOf(
            LocationModelGetter.TYPE_LOCATION_ALBUM,
            LocationModelGetter.TYPE_LOCATION_ALBUM_SET
        ).forEach {
            modelGetters[it] = locationGetter
        }

        val memoriesGetter = MemoriesModelGetter()
        listOf(
            MemoriesModelGetter.TYPE_MEMORIES_ALBUM,
            MemoriesModelGetter.TYPE_MEMORIES_ALBUM_SET
        ).forEach {
            modelGetters[it] = memoriesGetter
        }

        // MtpModelGetter ignores the type argument in both methods, so which entry point is called
        // decides whether a set or an album model comes back.
        val mtpGetter = MtpModelGetter()
        listOf(
            MtpModelGetter.TYPE_MTP_ALBUM,
            MtpModelGetter.TYPE_MTP_ALBUM_SET
        ).forEach {
            modelGetters[it] = mtpGetter
        }

        // Shared album keys. The album key gets a TimelineModel, not a plain AlbumModel.
        val sharedGetter = SharedModelGetter()
        listOf(
            SharedModelGetter.TYPE_SHARED_ALBUM,
            SharedModelGetter.TYPE_SHARED_ALBUM_SET
        ).forEach {
            modelGetters[it] = sharedGetter
        }

        // A single key, so the getter is stored directly without a shared local variable.
        modelGetters[TimelineModelGetter.TYPE_TIMELINE_ALBUM] =
            TimelineModelGetter()

        // Day and year-month picked albums share one getter, which builds a different model class
        // for each.
        val pickedGetter =
            PickedModelGetter()
        listOf(
            PickedModelGetter.TYPE_PICKED_DAY_ALBUM,
            PickedModelGetter.TYPE_PICKED_YEAR_MONTH_ALBUM
        ).forEach {
            modelGetters[it] = pickedGetter
        }

        // Both keys need a path and a non-empty list in the bundle. Either being absent raises
        // IllegalArgumentException.
        val specifiedGetter = SpecifiedDataAlbumModelGetter()
        listOf(
            SpecifiedDataAlbumModelGetter.TYPE_FILE_PATH_ALBUM,
            SpecifiedDataAlbumModelGetter.TYPE_ID_LIST_ALBUM
        ).forEach {
            modelGetters[it] = specifiedGetter
        }
        // Single-key getters. SafeBox and PhotoClean ignore both type and bundle and return a new
        // model on each call.
        modelGetters[ShareModelGetter.TYPE_SHARE_MODEL] = ShareModelGetter()
        modelGetters[UriModelGetter.TYPE_URI_ALBUM] = UriModelGetter()
        modelGetters[SafeBoxAlbumGetter.TYPE_SAFE_BOX_MODEL] = SafeBoxAlbumGetter()
        modelGetters[PhotoCleanAlbumGetter.TYPE_PHOTO_CLEAN_MODEL] = PhotoCleanAlbumGetter()
        modelGetters[ExtAlbumModelGetter.TYPE_EXT_MODEL] = ExtAlbumModelGetter()
    }

    /**
     * Calls DataManager.pause only on a change from resumed to paused. A second pause in a row is
     * a no-op.
     */
    fun pause() {
        if (resumed) {
            DataManager.pause()
            resumed = false
        }
    }

    /**
     * Calls DataManager.resume only when not already resumed, so repeated resumes do not stack.
     */
    fun resume() {
        if (!resumed) {
            DataManager.resume()
            resumed = true
        }
    }

    /**
     * Maps a MediaSet instance to the registry key that rebuilds its model. Only the classes named
     * here are recognised, and any other class gives an empty string, which matches no registered
     * key.
     */
    fun getModelType(mediaSet: MediaSet): String {
        // Matches on the exact runtime class name, so a subclass of a listed class does not match
        // its parent's entry and falls to the else branch.
        val type = mediaSet.javaClass.name
        return when (type) {
            AllPictureAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_ALL_PICTURE
            LocalAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_LOCAL_ALBUM
            FavoritesAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_FAVORITES_ALBUM
            EnhanceTextAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_ENHANCE_TEXT_ALBUM
            ClassifiedPortraitBlurAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_PORTRAIT_BLUR_ALBUM
            CameraAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_CAMERA_ALBUM
            CreateNewAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_CREATE_NEW_ALBUM
            OtherAlbumSet::class.java.name -> LocalAlbumModelGetter.TYPE_OTHER_ALBUM_SET
            RecycleAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_RECYCLE_ALBUM
            MtpAlbumSet::class.java.name -> MtpModelGetter.TYPE_MTP_ALBUM_SET
            MtpAlbum::class.java.name -> MtpModelGetter.TYPE_MTP_ALBUM
            PersonAlbumSet::class.java.name -> PersonModelGetter.TYPE_PERSON_ALBUM_SET
            OtherPersonAlbumSet::class.java.name -> PersonModelGetter.TYPE_OTHER_PERSON_ALBUM_SET
            ExplorePersonAlbumSet::class.java.name -> PersonModelGetter.TYPE_EXPLORE_PERSON_ALBUM_SET
            PersonAlbum::class.java.name -> PersonModelGetter.TYPE_PERSON_ALBUM
            LocationAlbumSet::class.java.name -> LocationModelGetter.TYPE_LOCATION_ALBUM_SET
            LocationAlbum::class.java.name -> LocationModelGetter.TYPE_LOCATION_ALBUM
            LabelAlbumSet::class.java.name -> LabelModelGetter.TYPE_LABEL_ALBUM_SET
            LabelAlbum::class.java.name -> LabelModelGetter.TYPE_LABEL_ALBUM
            MemoriesAlbumSet::class.java.name -> MemoriesModelGetter.TYPE_MEMORIES_ALBUM_SET
            MemoriesAlbum::class.java.name -> MemoriesModelGetter.TYPE_MEMORIES_ALBUM
            SharedAlbumSet::class.java.name -> SharedModelGetter.TYPE_SHARED_ALBUM_SET
            SharedAlbum::class.java.name -> SharedModelGetter.TYPE_SHARED_ALBUM
            VideoAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_VIDEO_ALBUM
            TitleAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_TITLE_ALBUM
            CardCaseAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_CARD_CASE_ALBUM
            WidgetAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_WIDGET_ALBUM
            WidgetDisplayListAlbum::class.java.name -> LocalAlbumModelGetter.TYPE_WIDGET_DISPLAY_LIST_ALBUM
            // The cache "other" set reuses TYPE_OTHER_ALBUM_SET rather than
            // TYPE_LOCAL_CACHE_OTHER_ALBUM. It is therefore rebuilt through the OtherAlbumSet
            // branch in LocalAlbumModelGetter, which gives AlbumSetModel or OtherAlbumSetModel
            // depending on KEY_PATH_STR.
            OtherCacheAlbumSet::class.java.name -> LocalAlbumModelGetter.TYPE_OTHER_ALBUM_SET
            else -> ""
        }
    }

    /**
     * Entry point for album-set models. The default empty Bundle makes every getter fall back to
     * its defaults, such as the settings sort order and the mode MODE_MEDIA_TYPE_ALL or
     * MODE_EMPTY_CARD_CASE_ALBUM, which is 3 or 256, so 259.
     */
    @JvmStatic
    fun getAlbumSetModel(type: String, bundle: Bundle = Bundle()): BaseModel<MediaSet> {
        // Delegates to the registered getter. The getters declare non-null returns, so once a
        // getter is found the let always returns, and exceptions the getter throws itself
        // propagate unchanged.
        modelGetters[type]?.getAlbumSetModel(
            type,
            bundle
        )?.let { return it }
        // Reached when no getter is registered for type, for example an empty string from
        // getModelType or a misspelled key.
        throw UnsupportedOperationException("type: $type")
    }

    /**
     * Entry point for album (item) models. The getter call runs inside a GTrace section named
     * after the type, so each model build shows up separately in traces.
     */
    @JvmStatic
    fun getAlbumModel(type: String, bundle: Bundle = Bundle()): BaseModel<MediaItem> {
        // The lambda's result is returned when non-null. Otherwise control falls through to the
        // exception below, as it does when no getter is registered.
        modelGetters[type]?.let { getter ->
            GTrace.trace("getAlbumModel $type") {
                getter.getAlbumModel(
                    type,
                    bundle
                )
            }?.let { return it }
        }
        // Getters also throw on their own for types they do not handle, so a caller can see either
        // this exception or the getter's.
        throw UnsupportedOperationException("getAlbumModel error, type=$type")
    }

    /**
     * Contract every getter implements. Both methods receive the key they were looked up by, and a
     * getter signals an unsupported key or missing data by throwing, never by returning null.
     */
    interface ModelGetter {
        fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet>
        fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem>
    }

    /**
     * Builds label models. The set model lists labels under PATH_SET_LABEL_ANY, and single label
     * albums are located by path or by numeric label id.
     */
    class LabelModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): AlbumSetModel {
            // Guards the registration for TYPE_LABEL_ALBUM: requesting a set model with the album
            // key throws here.
            if (type != TYPE_LABEL_ALBUM_SET) throw UnsupportedOperationException("unsupported type: $type")
            // The second argument pairs the set with TYPE_LABEL_ALBUM, a key this same getter
            // serves through getAlbumModel.
            return AlbumSetModel(
                SourceConstants.Local.PATH_SET_LABEL_ANY,
                TYPE_LABEL_ALBUM,
                bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                    ?: ApiDmManager.getSettingDM().isPositiveOrder()
            )
        }

        override fun getAlbumModel(type: String, bundle: Bundle): AlbumModel {
            when (type) {
                TYPE_LABEL_ALBUM -> {
                    // A non-empty path wins. Only a null or empty string switches to the label-id
                    // lookup.
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    return if (pathStr.isNullOrEmpty()) {
                        // getInt returns 0 when the key is absent, so a bundle with neither path
                        // nor id fails the labelId > 0 check and throws.
                        val labelId = bundle.getInt(KEY_LABEL_ID)
                        GLog.d(TAG, "getLabelAlbumModel, labelId:$labelId")
                        if (labelId > 0) {
                            // Example: labelId 42 gives the child of PATH_ALBUM_LABEL_ANY for 42,
                            // with order from the bundle or the settings default.
                            AlbumModel(
                                type,
                                SourceConstants.Local.PATH_ALBUM_LABEL_ANY.getChild(labelId),
                                bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                    ?: ApiDmManager.getSettingDM().isPositiveOrder()
                            )
                        } else throw UnsupportedOperationException("${TAG} getLabelAlbumModel " + "unsupported type: $TYPE_LABEL_ALBUM")
                    } else {
                        GLog.d(TAG, "getLabelAlbumModel, path:$pathStr")
                        // The path branch does not check the label id at all, even when the bundle
                        // also carries one.
                        AlbumModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }
                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TAG = "LabelModelGetter"
            const val TYPE_LABEL_ALBUM = "/Lable/LabelAlbum"
            const val TYPE_LABEL_ALBUM_SET = "/Label/LabelAlbumSet"
            const val KEY_LABEL_ID = "label_id"
        }
    }

    /**
     * Serves every local album and album-set key. Set branches read KEY_MODE with default
     * MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM; album branches mostly default a missing
     * or blank path to a fixed SourceConstants path. The companion holds the mode bit flags and
     * helpers that other getters reuse.
     */
    class LocalAlbumModelGetter : ModelGetter {
        /**
         * Every set branch resolves the sort order the same way: an explicit Boolean in the
         * bundle, otherwise the settings value.
         */
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            when (type) {
                TYPE_SIDE_PANE_ALBUM_SET -> {
                    // Default mode 259 means all media types plus MODE_EMPTY_CARD_CASE_ALBUM.
                    // Passing any mode replaces the whole value, so a caller wanting that flag
                    // must include it.
                    val mode = bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM)
                    val isPositiveOrder = bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    // Passed on as the source name to exclude. An absent key gives an empty
                    // string, not null.
                    val excludeSourceName = bundle.getString(KEY_MODEL_NAME, "")
                    return SidePaneSetModel(mode, isPositiveOrder, excludeSourceName)
                }

                // Reads the same three values as the side-pane branch and differs only in the
                // model class built.
                TYPE_ALL_ALBUM_SET -> {
                    val mode = bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM)
                    val isPositiveOrder = bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    val excludeSourceName = bundle.getString(KEY_MODEL_NAME, "")
                    return AllAlbumSetModel(mode, isPositiveOrder, excludeSourceName)
                }

                TYPE_ALL_SELECTABLE_ALBUM_SET -> {
                    val mode = bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM)
                    val isPositiveOrder = bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    val excludeSourceName = bundle.getString(KEY_MODEL_NAME, "")
                    return AllSelectableAlbumSetModel(mode, isPositiveOrder, excludeSourceName)
                }

                // Unlike the three branches above, the local album set takes no KEY_MODEL_NAME
                // value.
                TYPE_LOCAL_ALBUM_SET -> {
                    val mode = bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM)
                    val isPositiveOrder = bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    return LocalAlbumSetModel(mode, isPositiveOrder)
                }

                TYPE_OTHER_ALBUM_SET -> {
                    // Only null chooses OtherAlbumSetModel. An empty or blank string is still
                    // handed to Path.fromString.
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    return if (pathStr != null) {
                        // With an explicit path, a generic AlbumSetModel is built and paired with
                        // TYPE_LOCAL_ALBUM, so this branch is tied to that key.
                        AlbumSetModel(
                            Path.fromString(pathStr),
                            TYPE_LOCAL_ALBUM,
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        // Without a path, the model is built from mode, order and model name, with
                        // the same defaults as the side-pane branch.
                        OtherAlbumSetModel(
                            bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder(),
                            bundle.getString(KEY_MODEL_NAME, "")
                        )
                    }
                }

                // Ignores the bundle entirely: the path is fixed to PATH_SET_WIDGET_DIRTY and
                // paired with TYPE_WIDGET_ALBUM, and no sort order is passed.
                TYPE_WIDGET_SET -> {
                    return WidgetSetModel(
                        SourceConstants.Local.PATH_SET_WIDGET_DIRTY,
                        TYPE_WIDGET_ALBUM
                    )
                }

                // The cache set branches take mode and order but no model name or path.
                TYPE_LOCAL_CACHE_OTHER_ALBUM -> {
                    return OtherCacheAlbumSetModel(
                        bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM),
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    )
                }

                TYPE_LOCAL_CACHE_ALBUM -> {
                    return AllCacheAlbumSetModel(
                        bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL or MODE_EMPTY_CARD_CASE_ALBUM),
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    )
                }

                else -> throw UnsupportedOperationException("getAlbumSetModel unsupported type: $type")
            }
        }

        /**
         * Album branches fall into three patterns. A null-checked path falls back to a mode-based
         * model; a blank-checked path falls back to a fixed default path; and a required path
         * throws IllegalArgumentException when absent.
         */
        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return when (type) {
                TYPE_ENHANCE_TEXT_ALBUM -> {
                    // Only null selects EnhanceTextAlbumModel. An empty string still goes to
                    // Path.fromString.
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    if (pathStr != null) {
                        AlbumModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        // The default mode here is MODE_MEDIA_TYPE_ALL alone, without the
                        // card-case flag that the set branches add.
                        EnhanceTextAlbumModel(
                            bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                // Recycle bin album. A null, empty or whitespace-only path falls back to
                // PATH_ALBUM_ALL_ANY, so callers may omit the path.
                TYPE_RECYCLE_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        // isNotBlank also rejects whitespace-only strings, which is stricter than
                        // the null checks in the mode-based branches.
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Recycle.PATH_ALBUM_ALL_ANY,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                // Camera and local albums have no default path. A missing KEY_PATH_STR throws
                // IllegalArgumentException, not the UnsupportedOperationException used for unknown
                // types.
                TYPE_CAMERA_ALBUM, TYPE_LOCAL_ALBUM -> {
                    AlbumModel(
                        type,
                        Path.fromString(
                            bundle.getString(KEY_PATH_STR)
                                ?: throw IllegalArgumentException("getAlbumModel unsupported type: $type")
                        ),
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    )
                }

                // Same pattern as enhance text: an explicit path gives a plain AlbumModel, and
                // otherwise AllPictureAlbumModel is built from mode and order.
                TYPE_ALL_PICTURE -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    if (pathStr != null) {
                        AlbumModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        AllPictureAlbumModel(
                            bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                // The branches from here through dolby share one pattern: a non-blank path is used
                // as given, and otherwise each falls back to its own fixed SourceConstants.Local
                // path.
                TYPE_FAST_VIDEO_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_FAST_VIDEO,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_GIF_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_GIF,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_SLOW_MOTION_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_SLOW_MOTION,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_PANORAMA_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_PANORAMA,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_RAW_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_RAW,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_PORTRAIT_BLUR_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_PORTRAIT_BLUR,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                // The card-case default path comes from the PATH_ALBUM_CARD_CASE_ANY constant,
                // named differently from the ANY_ prefix used by the siblings.
                TYPE_CARD_CASE_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_OLIVE_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_OLIVE,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_DOLBY_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_ANY_DOLBY,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                // Continuous-shot albums need both a bucket id list and a bucket name. Only the
                // path has a default.
                TYPE_CSHOT_ALBUM -> {
                    val idList =
                        bundle.getIntegerArrayList(KEY_BUCKET_ID_LIST)
                    // Rejects both an absent list and an empty one, before the bucket name is
                    // read.
                    if (idList.isNullOrEmpty()) throw IllegalArgumentException("getAlbumModel TYPE_CSHOT_ALBUM unsupported type: $type")
                    val bucketName = bundle.getString(KEY_BUCKET_NAME)
                    // A missing bucket name is rejected separately, so an error here means the id
                    // list was present and non-empty.
                    if (bucketName == null) throw IllegalArgumentException("getAlbumModel TYPE_CSHOT_ALBUM unsupported type: $type")
                    // The id list and bucket name go to CShotAlbumModel together with the resolved
                    // path and order.
                    CShotAlbumModel(
                        type,
                        idList,
                        bucketName,
                        bundle.getString(KEY_PATH_STR)?.takeIf {
                            it.isNotBlank()
                        }?.let { pathStr ->
                            Path.fromString(
                                pathStr
                            )
                        } ?: SourceConstants.Local.PATH_ALBUM_ANY_CSHOT,
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    )
                }

                // Same null-check pattern as all-picture: VideoAlbumModel is built only when no
                // path string is supplied.
                TYPE_VIDEO_ALBUM -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    if (pathStr != null) {
                        AlbumModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        VideoAlbumModel(
                            bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                // Same pattern again, with FavoriteAlbumModel as the mode-based fallback.
                TYPE_FAVORITES_ALBUM -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    if (pathStr != null) {
                        AlbumModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        FavoriteAlbumModel(
                            bundle.getInt(KEY_MODE, MODE_MEDIA_TYPE_ALL),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                // The new-album model defaults to PATH_ALBUM_CREATE_ANY when no usable path is
                // given.
                TYPE_CREATE_NEW_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf {
                        it.isNotBlank()
                    }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_CREATE_ANY,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                // The default path comes from the ext constant set, matching the ext-style key
                // string this type uses.
                TYPE_DOUBLE_EXPOSURE_ALBUM -> AlbumModel(
                    type,
                    bundle.getString(KEY_PATH_STR)?.takeIf { it.isNotBlank() }?.let { pathStr ->
                        Path.fromString(
                            pathStr
                        )
                    } ?: SourceConstants.Local.PATH_ALBUM_EXT_DOUBLE_EXPOSURE,
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                // Widget models take only the type and a required path, with no sort-order
                // argument and no default path.
                TYPE_WIDGET_ALBUM -> WidgetModel(
                    type,
                    Path.fromString(
                        bundle.getString(KEY_PATH_STR)
                            ?: throw IllegalArgumentException("getAlbumModel TYPE_WIDGET_ALBUM unsupported type: $type")
                    )
                )

                // Same as the widget album: a required path and no order.
                TYPE_WIDGET_DISPLAY_LIST_ALBUM -> WidgetDisplayListModel(
                    type,
                    Path.fromString(
                        bundle.getString(KEY_PATH_STR)
                            ?: throw IllegalArgumentException("getAlbumModel TYPE_WIDGET_DISPLAY_LIST_ALBUM unsupported type: $type")
                    )
                )

                // The sort order is fixed to true here, so KEY_IS_POSITIVE_ORDER and the settings
                // value have no effect on this type.
                TYPE_CSHOT_DETAIL_ALBUM -> AlbumModel(
                    type,
                    Path.fromString(bundle.getString(KEY_PATH_STR) ?: throw IllegalArgumentException("getAlbumModel unsupported type: $type")),
                    true
                )

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        /**
         * The MODE_* values are bit flags, combined with or and tested with and. Every flag is a
         * single distinct bit from bit 0 to bit 11, except MODE_MEDIA_TYPE_ALL, which is image or
         * video, 1 or 2, so 3.
         */
        companion object {
            /**
             * Because this is two bits, tests against it must compare the masked value with the
             * whole constant. Mode 1 and 3 gives 1, not 3, so image-only does not count as all.
             */
            const val MODE_MEDIA_TYPE_ALL = 1.shl(0) or 1.shl(1)
            const val MODE_MEDIA_TYPE_IMAGE = 1.shl(0)
            const val MODE_MEDIA_TYPE_VIDEO = 1.shl(1)

            const val MODE_MEDIA_TYPE_CREATE_MEMORIES = 1.shl(2)
            const val MODE_FLAT = 1.shl(4)
            const val MODE_ABILITY_OPEN = 1.shl(5)
            const val MODE_OTHER = 1.shl(6)
            const val MODE_APPEND_TO = 1.shl(7)
            const val MODE_EMPTY_CARD_CASE_ALBUM = 1.shl(8)
            const val MODE_MEDIA_TYPE_CREATE_WIDGET = 1.shl(9)
            /**
             * Occupies bit 3, between the memories bit (2) and the flat bit (4), although it is
             * declared out of order.
             */
            const val MODE_FILTER_VIRTUAL = 1.shl(3)
            const val MODE_FILTER_SHARED_ALBUM = 1.shl(10)

            /**
             * Bit 11, 2048. checkPathByMode tests it to decide whether a path gets the local-file
             * filter tag.
             */
            const val MODE_FILTER_LOCAL_FILE = 1.shl(11)
            /**
             * Bundle keys that only the TYPE_CSHOT_ALBUM branch reads.
             */
            const val KEY_BUCKET_ID_LIST = "bucketIdList"
            const val KEY_BUCKET_NAME = "bucketName"

            /**
             * Keys the registry maps to this getter. Lookup is an exact string comparison.
             */
            const val TYPE_ALL_ALBUM_SET = "/Local/AllSet"
            const val TYPE_SIDE_PANE_ALBUM_SET = "/Local/SidePaneSet"
            const val TYPE_ALL_SELECTABLE_ALBUM_SET = "/Local/AllSelectableSet"
            const val TYPE_LOCAL_ALBUM_SET = "Local/AllEntrySet"
            const val TYPE_ALL_PICTURE = "/Local/AllPicture"

            const val TYPE_LOCAL_ALBUM = "/Local/LocalAlbum"
            const val TYPE_ENHANCE_TEXT_ALBUM = "/Local/EnhanceTextAlbum"
            const val TYPE_CREATE_NEW_ALBUM = "/Local/CreateNewAlbumModel"
            const val TYPE_FAVORITES_ALBUM = "/Local/FavoritesAlbum"
            const val TYPE_CAMERA_ALBUM = "/Local/CameraAlbum"
            const val TYPE_OTHER_ALBUM_SET = "/Local/OtherAlbumSet"
            const val TYPE_CSHOT_ALBUM = "/Local/CShotAlbum"
            const val TYPE_FAST_VIDEO_ALBUM = "/Local/FastVideoAlbum"
            const val TYPE_OLIVE_ALBUM = "/Local/OliveAlbum"
            const val TYPE_GIF_ALBUM = "/Local/GifAlbum"
            const val TYPE_PORTRAIT_BLUR_ALBUM = "/Local/PortraitBlurAlbum"
            const val TYPE_PANORAMA_ALBUM = "/Local/PanoramaAlbum"
            const val TYPE_RAW_ALBUM = "/Local/RawAlbum"
            const val TYPE_SLOW_MOTION_ALBUM = "/Local/SlowMotionAlbum"
            const val TYPE_RECYCLE_ALBUM = "/Local/RecycleAlbum"
            const val TYPE_TITLE_ALBUM = "/Local/TitleAlbum"
            const val TYPE_VIDEO_ALBUM = "/Local/VideoAlbum"
            const val TYPE_CARD_CASE_ALBUM = "/Local/CardCaseAlbum"
            const val TYPE_DOUBLE_EXPOSURE_ALBUM = "/Local/album/ext/doubleExposure"
            const val TYPE_WIDGET_ALBUM = "/Local/WidgetAlbum"
            const val TYPE_WIDGET_DISPLAY_LIST_ALBUM = "/Local/WidgetDisplayListAlbum"
            const val TYPE_WIDGET_SET = "/Local/WidgetSet"
            const val TYPE_CSHOT_DETAIL_ALBUM = "/Local/CshotDetailAlbum"
            const val TYPE_DOLBY_ALBUM = "/Local/DolbyAlbum"
            const val TYPE_LOCAL_CACHE_ALBUM = "Local/CacheAlbum"
            const val TYPE_LOCAL_CACHE_OTHER_ALBUM = "Local/CacheOtherAlbum"

            /**
             * Maps a mode to a media type: 3 all, 256 memories, 1 image, 2 video, 1024 widget.
             */
            fun getMediaType(mode: Int): Int {
                // The order of the checks sets the precedence: all, then memories, image, video,
                // widget. Example: mode 1 or 512, so 513. 513 and 3 gives 1, which is not 3; 513
                // and 4 gives 0; 513 and 1 gives 1, so the result is 1 and the widget bit is
                // ignored. Mode 0 matches nothing and gives 3.
                return when {
                    mode and MODE_MEDIA_TYPE_ALL == MODE_MEDIA_TYPE_ALL -> 3
                    // Memories is checked before image and video. Mode 4 or 1, so 5: 5 and 3 gives
                    // 1, not 3; 5 and 4 gives 4, so the result is 256.
                    mode and MODE_MEDIA_TYPE_CREATE_MEMORIES == MODE_MEDIA_TYPE_CREATE_MEMORIES -> 256
                    mode and MODE_MEDIA_TYPE_IMAGE == MODE_MEDIA_TYPE_IMAGE -> 1
                    mode and MODE_MEDIA_TYPE_VIDEO == MODE_MEDIA_TYPE_VIDEO -> 2
                    // Reached only when the image, video and memories bits are all clear. Mode 512
                    // gives 1024.
                    mode and MODE_MEDIA_TYPE_CREATE_WIDGET == MODE_MEDIA_TYPE_CREATE_WIDGET -> 1024
                    else -> 3
                }
            }

            /**
             * Same precedence as getMediaType, but it returns the winning MODE_* flag itself, so
             * callers can strip the other bits. Example: 6, video or memories, gives 4, because 6
             * and 3 is 2, not 3, and 6 and 4 is 4.
             */
            fun getModeMediaType(mode: Int): Int {
                return when {
                    mode and MODE_MEDIA_TYPE_ALL == MODE_MEDIA_TYPE_ALL -> MODE_MEDIA_TYPE_ALL
                    mode and MODE_MEDIA_TYPE_CREATE_MEMORIES == MODE_MEDIA_TYPE_CREATE_MEMORIES -> MODE_MEDIA_TYPE_CREATE_MEMORIES
                    mode and MODE_MEDIA_TYPE_IMAGE == MODE_MEDIA_TYPE_IMAGE -> MODE_MEDIA_TYPE_IMAGE
                    mode and MODE_MEDIA_TYPE_VIDEO == MODE_MEDIA_TYPE_VIDEO -> MODE_MEDIA_TYPE_VIDEO
                    mode and MODE_MEDIA_TYPE_CREATE_WIDGET == MODE_MEDIA_TYPE_CREATE_WIDGET -> MODE_MEDIA_TYPE_CREATE_WIDGET
                    else -> MODE_MEDIA_TYPE_ALL
                }
            }

            /**
             * Only the MODE_FILTER_LOCAL_FILE bit is tested, and all other bits are ignored.
             * Example: mode 2049, image or filter, is not 0 when masked with 2048, so the path is
             * rewritten through TagPath.toNewPath with the "FilterLocal" tag. Mode 1 returns the
             * path unchanged.
             */
            fun checkPathByMode(mode: Int, path: Path): Path {
                return if (mode and MODE_FILTER_LOCAL_FILE != 0) {
                    SourceConstants.TagPath.toNewPath(path, "FilterLocal")
                } else {
                    path
                }
            }
        }
    }

    /**
     * Location models. The set takes an optional sorter from the bundle, and a single album is
     * found by path or by address name.
     */
    class LocationModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            // Both registered location keys reach this method unchecked. The result is always a
            // LocationAlbumSetModel.
            return LocationAlbumSetModel(
                bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                    ?: ApiDmManager.getSettingDM().isPositiveOrder(),
                bundle.getSerializable(KEY_LOCATION_SORTER) as? LocationAlbumSetModel.ISorter
            )
        }

        override fun getAlbumModel(type: String, bundle: Bundle): AlbumModel {
            when (type) {
                TYPE_LOCATION_ALBUM -> {
                    var pathStr = bundle.getString(KEY_PATH_STR)
                    // An empty path is treated like a missing one, so the address name becomes the
                    // lookup key.
                    return if (pathStr.isNullOrEmpty()) {
                        // The name becomes a child segment of PATH_ALBUM_LOCATION_ADDRESS. A null
                        // or empty name throws below.
                        val locationName = bundle.getString(KEY_LOCATION_NAME)
                        GLog.d(TAG, "getLocationAlbumModel, locationName:$locationName")
                        if (!locationName.isNullOrEmpty()) {
                            AlbumModel(
                                type,
                                SourceConstants.Local.PATH_ALBUM_LOCATION_ADDRESS.getChild(
                                    locationName
                                ),
                                bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                    ?: ApiDmManager.getSettingDM().isPositiveOrder()
                            )
                        } else throw UnsupportedOperationException("$TAG getLocationAlbumModel unsupported type:$TYPE_LOCATION_ALBUM")
                    } else {
                        // With a path, any location name in the bundle is ignored.
                        GLog.d(TAG, "getLocationAlbumModel, path:$pathStr")
                        AlbumModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TAG = "LocationModelGetter"
            const val TYPE_LOCATION_ALBUM = "/Location/LocationAlbum"
            const val TYPE_LOCATION_ALBUM_SET = "/Location/LocationAlbumSet"
            const val KEY_LOCATION_NAME = "location_name"
            const val KEY_LOCATION_SORTER = "key_location_sorter"
        }
    }

    /**
     * Memories models. The album branch may load the memory's metadata from storage by id, or take
     * it ready-made from the bundle when a path is supplied.
     */
    class MemoriesModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): MemoriesAlbumSetModel {
            when (type) {
                // Only the set key is accepted. The set is paired with TYPE_MEMORIES_ALBUM under
                // PATH_SET_MEMORIES_ANY.
                TYPE_MEMORIES_ALBUM_SET -> {
                    return MemoriesAlbumSetModel(
                        SourceConstants.Local.PATH_SET_MEMORIES_ANY,
                        TYPE_MEMORIES_ALBUM,
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    )
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        override fun getAlbumModel(type: String, bundle: Bundle): MemoriesAlbumModel {
            when (type) {
                TYPE_MEMORIES_ALBUM -> {
                    var pathStr = bundle.getString(KEY_PATH_STR)
                    // A null or empty path means the caller supplied only an id, so the name,
                    // type, subtitle and count must be loaded.
                    return if (pathStr.isNullOrEmpty()) {
                        // getInt gives 0 when the id is absent. Whether id 0 loads anything is up
                        // to MemoriesHelper, and a null result throws below.
                        val memoriesId = bundle.getInt(KEY_MEMORIES_ID)
                        // The load runs synchronously on the calling thread. Its duration is
                        // measured in nanoseconds and included in the debug log.
                        val startTime = System.nanoTime()
                        val memoriesEntry = MemoriesHelper.loadMemoriesEntry(memoriesId)
                        val loadTime = System.nanoTime() - startTime
                        GLog.d(
                            TAG,
                            "getAlbumModel, memoriesId:$memoriesId memoriesEntry=$memoriesEntry time=$loadTime"
                        )
                        // A missing entry throws UnsupportedOperationException. Its message names
                        // getAlbumSetModel although it comes from getAlbumModel.
                        if (memoriesEntry != null) {
                            // The path is built from the id, and the entry's fields fill in the
                            // rest. Example: id 12 gives the child of PATH_ALBUM_MEMORIES_ANY for
                            // 12, together with the loaded name and count.
                            MemoriesAlbumModel(
                                SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(memoriesId),
                                memoriesEntry.mMemoriesName,
                                memoriesEntry.mMemoriesType,
                                memoriesEntry.mSubTitle,
                                memoriesEntry.mCount,
                                bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                    ?: ApiDmManager.getSettingDM().isPositiveOrder()
                            )
                        } else throw UnsupportedOperationException("$TAG getAlbumSetModel unsupported type: $TYPE_MEMORIES_ALBUM")
                    } else {
                        // The whole bundle is logged here, so every extra it carries appears in
                        // debug output.
                        GLog.d(TAG, "getAlbumModel, path:$pathStr bundle:$bundle")
                        // Metadata comes straight from the bundle. Absent strings arrive as null
                        // and absent ints as 0, with no load and no check.
                        MemoriesAlbumModel(
                            Path.fromString(pathStr),
                            bundle.getString(KEY_MEMORIES_NAME),
                            bundle.getInt(KEY_MEMORIES_TYPE),
                            bundle.getString(KEY_MEMORIES_SUB_TITLE),
                            bundle.getInt(KEY_MEMORIES_COUNT),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TAG = "MemoriesModelGetter"
            const val TYPE_MEMORIES_ALBUM = "/Memories/MemoriesAlbum"
            const val TYPE_MEMORIES_ALBUM_SET = "/Memories/MemoriesAlbumSet"
            const val KEY_MEMORIES_ID = "memories_id"
            const val KEY_MEMORIES_NAME = "memories_name"
            const val KEY_MEMORIES_TYPE = "memories_type"
            const val KEY_MEMORIES_COUNT = "memories_count"
            const val KEY_MEMORIES_SUB_TITLE = "memories_sub_title"
        }
    }

    /**
     * Both methods ignore the type argument and the order key. The set lists PATH_SET_ALL_ANY
     * paired with TYPE_MTP_ALBUM.
     */
    class MtpModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            return AlbumSetModel(
                SourceConstants.Mtp.PATH_SET_ALL_ANY,
                TYPE_MTP_ALBUM
            )
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            // The album model always uses TYPE_MTP_ALBUM as its type, whichever key it was called
            // with. The path string is passed on without a null check.
            return AlbumModel(TYPE_MTP_ALBUM, Path.fromString(bundle.getString(KEY_PATH_STR)))
        }

        companion object {
            const val TAG = "MtpModelGetter"
            const val TYPE_MTP_ALBUM_SET = "/Mtp/MtpAlbumSet"
            const val TYPE_MTP_ALBUM = "/Mtp/MtpAlbum"
        }
    }

    /**
     * Person models. Each of the three set types is built from the sort order only, and a person
     * album is found by path or by group id.
     */
    class PersonModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            return when (type) {
                TYPE_PERSON_ALBUM_SET -> PersonAlbumSetModel(
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_OTHER_PERSON_ALBUM_SET -> OtherPersonAlbumSetModel(
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                TYPE_EXPLORE_PERSON_ALBUM_SET -> ExplorePersonAlbumSetModel(
                    bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                        ?: ApiDmManager.getSettingDM().isPositiveOrder()
                )

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        override fun getAlbumModel(type: String, bundle: Bundle): PersonAlbumModel {
            when (type) {
                TYPE_PERSON_ALBUM -> {
                    var pathStr = bundle.getString(KEY_PATH_STR)
                    return if (pathStr.isNullOrEmpty()) {
                        // getLong gives 0 when the key is absent, which fails the check below and
                        // throws when no path was given either.
                        val groupId = bundle.getLong(KEY_GROUP_ID)
                        GLog.d(TAG, "getPersonAlbumModel, groupId:$groupId")
                        // Example: groupId 5 gives the child of Person.PATH_ALBUM_PERSON_ANY for
                        // 5. Any value of 0 or below throws.
                        if (groupId > 0) PersonAlbumModel(
                            SourceConstants.Person.PATH_ALBUM_PERSON_ANY.getChild(
                                groupId
                            ), bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        ) else throw UnsupportedOperationException("$TAG getAlbumModel unsupported type: $TYPE_PERSON_ALBUM")
                    } else {
                        // The path branch skips the group-id lookup entirely.
                        GLog.d(TAG, "getPersonAlbumModel, path:$pathStr")
                        PersonAlbumModel(
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TAG = "PersonModelGetter"
            const val TYPE_PERSON_ALBUM_SET = "/Person/PersonAlbumSet"
            const val TYPE_OTHER_PERSON_ALBUM_SET = "/Person/PersonOtherAlbumSet"
            const val TYPE_EXPLORE_PERSON_ALBUM_SET = "/Person/ExplorePersonAlbumSet"
            const val TYPE_PERSON_ALBUM = "/Person/PersonAlbum"
            const val KEY_GROUP_ID = "group_id"
        }
    }

    /**
     * Shared album models. The set path can be tagged for local-file filtering, and each album is
     * built as a TimelineModel.
     */
    class SharedModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): AlbumSetModel {
            return when (type) {
                // KEY_MODE is read with default 0, so the set path stays unchanged unless the
                // caller sets MODE_FILTER_LOCAL_FILE. No sort order is passed.
                TYPE_SHARED_ALBUM_SET -> AlbumSetModel(
                    LocalAlbumModelGetter.checkPathByMode(
                        bundle.getInt(KEY_MODE),
                        SourceConstants.Shared.PATH_SET_ALL_ANY
                    ), TYPE_SHARED_ALBUM
                )

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        override fun getAlbumModel(type: String, bundle: Bundle): AlbumModel {
            return when (type) {
                // Returned where an AlbumModel is declared, so TimelineModel must be an
                // AlbumModel. The order is fixed to false, ignoring the bundle and the settings.
                TYPE_SHARED_ALBUM -> TimelineModel(
                    type,
                    Path.fromString(bundle.getString(KEY_PATH_STR) ?: ""),
                    false
                )

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TYPE_SHARED_ALBUM_SET = "/Shared/SharedAlbumSet"
            const val TYPE_SHARED_ALBUM = "/Shared/SharedAlbum"
        }
    }

    /**
     * Timeline albums only. A set request throws unconditionally.
     */
    class TimelineModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException()
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return when (type) {
                TYPE_TIMELINE_ALBUM -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    // An explicit path bypasses the mode handling, so MODE_FILTER_LOCAL_FILE has
                    // no effect in this branch.
                    if (pathStr != null) {
                        TimelineModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        // Default 0 gives media type 3 through getMediaType's fallback, which
                        // selects PATH_ALBUM_TIMELINE_ANY.
                        val mode = bundle.getInt(KEY_MODE)
                        val mediaType = LocalAlbumModelGetter.getMediaType(mode)
                        // Chooses the base timeline path from the media type. getMediaType returns
                        // only the five values listed here, so the else branch is reached only if
                        // that mapping changes.
                        val timelinePath = when (mediaType) {
                            256 -> {
                                SourceConstants.Local.PATH_ALBUM_TIMELINE_MEMORY
                            }

                            1024 -> {
                                SourceConstants.Local.PATH_ALBUM_TIMELINE_WIDGET
                            }

                            1 -> SourceConstants.Local.PATH_ALBUM_TIMELINE_IMAGE
                            2 -> SourceConstants.Local.PATH_ALBUM_TIMELINE_VIDEO
                            3 -> SourceConstants.Local.PATH_ALBUM_TIMELINE_ANY
                            else -> throw IllegalArgumentException("TimelineModel not support mode:${mode}")
                        }
                        // The filter tag is applied after the base path is chosen. Example: mode
                        // 2050, video or filter, selects PATH_ALBUM_TIMELINE_VIDEO and then tags
                        // it with "FilterLocal".
                        val timelineFinalPath =
                            LocalAlbumModelGetter.checkPathByMode(mode, timelinePath)
                        TimelineModel(
                            type,
                            timelineFinalPath,
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TYPE_TIMELINE_ALBUM = "/Local/TimelineAlbum"
        }
    }

    /**
     * Picked albums by day or by year-month. A set request throws unconditionally.
     */
    class PickedModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException()
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseTimelineModel {
            return when (type) {
                TYPE_PICKED_DAY_ALBUM -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    // Only null selects the default day path. An empty string is passed to
                    // Path.fromString.
                    if (pathStr != null) {
                        PickedDayModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        // Default path for the day album when the caller gives no path.
                        val path = SourceConstants.Picked.PATH_ALBUM_DAY_ANY
                        PickedDayModel(
                            type,
                            path,
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                // The year-month album uses the base timeline model class rather than
                // PickedDayModel.
                TYPE_PICKED_YEAR_MONTH_ALBUM -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                    if (pathStr != null) {
                        BaseTimelineModel(
                            type,
                            Path.fromString(pathStr),
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    } else {
                        // Default path for the year-month album when the caller gives no path.
                        val path = SourceConstants.Picked.PATH_ALBUM_YEAR_MONTH_ANY
                        BaseTimelineModel(
                            type,
                            path,
                            bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                                ?: ApiDmManager.getSettingDM().isPositiveOrder()
                        )
                    }
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TYPE_PICKED_DAY_ALBUM = "/Picked/DayAlbum"
            const val TYPE_PICKED_YEAR_MONTH_ALBUM = "/Picked/YearMonthAlbum"
        }
    }

    /**
     * Albums defined by a caller-supplied list of file paths or ids. Both types need a path string
     * and a non-empty list.
     */
    class SpecifiedDataAlbumModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException("unsupported type: $type")
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return when (type) {
                TYPE_FILE_PATH_ALBUM -> {
                    // The path is checked first, so a bundle missing both path and list reports
                    // the missing path.
                    val pathStr = bundle.getString(KEY_PATH_STR)
                        ?: throw IllegalArgumentException(
                            "getAlbumModel unsupported type: $type"
                        )
                    val filePathList =
                        bundle.getStringArrayList(KEY_FILE_PATH_LIST)
                    // Read with getInt, so an absent media-type support value and an absent order
                    // type both arrive as 0.
                    val mediaTypeSupport =
                        bundle.getInt(KEY_MEDIA_TYPE_SUPPORT)
                    val orderType = bundle.getInt(KEY_ORDER_TYPE)
                    val isPositiveOrder: Boolean =
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    // An empty list is rejected just like an absent one, with
                    // IllegalArgumentException.
                    if (!filePathList.isNullOrEmpty()) SpecifiedFilePathAlbumModel(
                        Path.fromString(pathStr), mediaTypeSupport, filePathList, orderType, isPositiveOrder
                    ) else throw IllegalArgumentException("getAlbumModel, filePathList isNullOrEmpty, unsupported type: $type")
                }

                // Mirrors the file-path branch but reads a string list of ids under KEY_ID_LIST.
                TYPE_ID_LIST_ALBUM -> {
                    val pathStr = bundle.getString(KEY_PATH_STR)
                        ?: throw IllegalArgumentException(
                            "getAlbumModel unsupported type: $type"
                        )
                    val idsList =
                        bundle.getStringArrayList(KEY_ID_LIST)
                    val mediaTypeSupport =
                        bundle.getInt(KEY_MEDIA_TYPE_SUPPORT)
                    val orderType = bundle.getInt(KEY_ORDER_TYPE)
                    val isPositiveOrder: Boolean =
                        bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                            ?: ApiDmManager.getSettingDM().isPositiveOrder()
                    // The ids stay strings and are handed to SpecifiedIdListAlbumModel unparsed.
                    if (!idsList.isNullOrEmpty()) SpecifiedIdListAlbumModel(
                        Path.fromString(pathStr), mediaTypeSupport, idsList, orderType, isPositiveOrder
                    ) else throw IllegalArgumentException("getAlbumModel, idsList isNullOrEmpty, unsupported type: $type")
                }

                else -> {
                    throw UnsupportedOperationException("unsupported type: $type")
                }
            }
        }

        companion object {
            /**
             * The key strings equal the constant names, unlike the lowercase keys used elsewhere
             * in this file.
             */
            const val KEY_FILE_PATH_LIST = "KEY_FILE_PATH_LIST"
            const val KEY_ID_LIST = "KEY_ID_LIST"
            const val KEY_MEDIA_TYPE_SUPPORT = "KEY_MEDIA_TYPE_SUPPORT"
            const val KEY_ORDER_TYPE = "KEY_ORDER_TYPE"

            const val TYPE_FILE_PATH_ALBUM = "/Local/FilePathAlbum"
            const val TYPE_ID_LIST_ALBUM = "/Local/IdListAlbum"
        }
    }

    /**
     * One album type with a required path. No sort order is passed.
     */
    class ShareModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException("unsupported type: $type")
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return when (type) {
                // A missing path throws IllegalArgumentException. An empty string still reaches
                // Path.fromString.
                TYPE_SHARE_MODEL -> AlbumModel(
                    type,
                    Path.fromString(
                        bundle.getString(KEY_PATH_STR)
                            ?: throw IllegalArgumentException("getAlbumModel TYPE_SHARE_MODEL unsupported type: $type")
                    )
                )

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TYPE_SHARE_MODEL = "/Share/Model"
        }
    }

    /**
     * Builds an album over an explicit list of content Uris with matching MIME types. A path
     * string and both arrays are all required.
     */
    class UriModelGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException("unsupported type: $type")
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return when (type) {
                TYPE_URI_ALBUM -> {
                    // The let runs only when a path is present, so a missing path leaves
                    // mediaModel null without the log below.
                    val mediaModel =
                        bundle.getString(KEY_PATH_STR)?.let {
                            // Each string is parsed with Uri.parse. An absent array leaves uris
                            // null and leads to the error branch.
                            val uris = bundle.getStringArray(KEY_URI_ARRAY)?.map { uri ->
                                Uri.parse(uri)
                            }
                            val mimeTypes = bundle.getStringArray(KEY_MIME_TYPE_ARRAY)?.toList()
                            // Both arrays must be present. Their lengths are not compared here.
                            if (uris != null && mimeTypes != null) {
                                UriAlbumModel(Path.fromString(it), uris, mimeTypes)
                            } else {
                                GLog.e(
                                    "UriModelGetter",
                                    "getAlbumModel, uris or mimeTypes is null, return null, uris is " +
                                        "$uris, mimeTypes is $mimeTypes"
                                )
                                // Returning null from the let hands the failure to the single
                                // throw below, so both kinds of missing input end in the same
                                // exception.
                                null
                            }
                        }
                    mediaModel ?: throw IllegalArgumentException("getAlbumModel TYPE_URIS_MODEL " + "unsupported type: $type")
                }

                else -> throw UnsupportedOperationException("unsupported type: $type")
            }
        }

        companion object {
            const val TYPE_URI_ALBUM = "/Uri/UriAlbum"
            const val KEY_URI_ARRAY = "key_uri_array"
            const val KEY_MIME_TYPE_ARRAY = "key_mime_type_array"
        }
    }

    /**
     * Ignores type and bundle and builds a new SafeBoxAlbumModel on every call.
     */
    class SafeBoxAlbumGetter : ModelGetter {
        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException("unsupported type: $type")
        }

        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return SafeBoxAlbumModel()
        }

        companion object {
            const val TYPE_SAFE_BOX_MODEL = "/SafeBox/Model"
        }
    }

    /**
     * Like SafeBoxAlbumGetter: a new PhotoCleanModel per call, whatever the key or bundle.
     */
    class PhotoCleanAlbumGetter : ModelGetter {
        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            return PhotoCleanModel()
        }

        override fun getAlbumSetModel(type: String, bundle: Bundle): BaseModel<MediaSet> {
            throw UnsupportedOperationException("unsupported type: $type")
        }

        companion object {
            const val TYPE_PHOTO_CLEAN_MODEL = "/PhotoClean/Model"
        }
    }

    /**
     * Ext albums: a required album path, plus an optional media item path passed on to the model.
     */
    class ExtAlbumModelGetter : ModelGetter {
        override fun getAlbumModel(type: String, bundle: Bundle): BaseModel<MediaItem> {
            // Unlike SafeBox and PhotoClean, this getter checks the type even though only one key
            // is registered for it.
            if (type != TYPE_EXT_MODEL) throw UnsupportedOperationException("unsupported type: $type")
            // requireNotNull throws IllegalArgumentException with this message when the path is
            // absent.
            val pathStr = requireNotNull(bundle.getString(KEY_PATH_STR)) {
                "getAlbumModel TYPE_EXT_ID_ALBUM KEY_PATH_STR value is null"
            }
            val isPositiveOrder = bundle.get(KEY_IS_POSITIVE_ORDER) as Boolean?
                ?: ApiDmManager.getSettingDM().isPositiveOrder()
            val mediaItemPathStr = bundle.getString(KEY_MEDIA_ITEM_PATH)
            // The item path is optional. When the key is absent, null is passed to the model in
            // its place.
            val mediaItemPath = if (mediaItemPathStr != null) Path.fromString(mediaItemPathStr) else null
            val albumPath = Path.fromString(pathStr)
            // The generic argument is fixed to MediaSet.
            return ExtAlbumModel<MediaSet>(
                type,
                albumPath,
                isPositiveOrder,
                mediaItemPath
            )
        }

        override fun getAlbumSetModel(
            type: String,
            bundle: Bundle
        ): BaseModel<MediaSet> {
            throw UnsupportedOperationException("unsupported type: $type")
        }

        companion object {
            const val TYPE_EXT_MODEL = "/Ext/Model"
            const val KEY_MEDIA_ITEM_PATH = "media-item-path"
        }
    }
}
