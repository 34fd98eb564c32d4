/*
 * Collects the arguments that open the photo page from an Intent and a Bundle, and publishes them
 * as separate LiveData groups such as features, title, transition, data source, preview shot, menu
 * and exit. collect is the entry point. It stores the raw inputs and computes the cheap groups at
 * once in a fixed order. It then computes the data source, loads a preview thumbnail through the
 * resourcing ability and derives the other groups inside a coroutine. The stored intent and bundle
 * are shared state: copyCurrentIntent and the inputData getter return copies, and
 * notifyChangeFocusHint, resetTransitionType and exportCurrentInputArgumentsStatus later read or
 * replace them. Many decisions depend on the prefix of the media set path, and the camera album
 * paths affect brightness, menus, transitions and data order.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.IBinder
import android.util.Size
import android.view.Display
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.getValidScreenOrientationOrDefault
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceSaveOptions
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.PhotoExitLaunchRuleMaker
import com.oplus.gallery.photo_page.viewmodel.inputarguments.exit.rule.IPhotoLaunchPageRule
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.DefaultPageTransitionMaker
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.InternalPageTransitionMaker
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.OplusCameraTransitionMaker
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.PageTransitionMaker
import com.oplus.gallery.photo_page.viewmodel.inputarguments.transition.PhotoTransitionMakers
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuPresent
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import kotlinx.coroutines.launch

/**
 * Sub view model of the photo page. Each group is exposed read-only, and only this class writes
 * the private MutableLiveData fields behind them.
 */
class PhotoInputArgumentsViewModel(override val pageViewModel: PhotoViewModel) :
    PhotoSubViewModel(pageViewModel) {

    companion object {
        private const val TAG = "PhotoInputArgumentsViewModel"

        const val KEY_INTEGRATION_UI_GESTURE_TOKEN = "com.oplus.camera.inputtoken"
        const val KEY_THUMBNAIL_RECT = "ThumbnailRect"
        const val KEY_IS_ACTIVITY_TRANSPARENT = "isActivityTransparent"

        const val INVALID_INDEX = -1
        const val INVALID_PLAYBACK_POSITION = -1L

        /**
         * String forms of the two camera album paths. Every camera check in this class is a
         * startsWith test against them, so any longer path that begins with one of them also
         * counts as the camera album.
         */
        private val lockCameraAlbumPath = SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA.toString()

        private val unlockCameraAlbumPath = SourceConstants.Local.PATH_ALBUM_EXT_UNLOCK_CAMERA.toString()

        /**
         * Shared default arguments for collect. collect stores what it receives, so readers get
         * copies through copyCurrentIntent and the inputData getter instead of these shared
         * instances.
         */
        internal val emptyIntent = Intent()
        internal val emptyBundle = Bundle()

        /**
         * Read once when the companion object is initialised. It becomes
         * Features.isSupportSlideShowPresent for every collect.
         */
        private val debugSlideshow = GProperty.DEBUG_PHOTO_SLIDESHOW

        /**
         * Whether the set path belongs to the camera album, locked or unlocked.
         */
        private fun isCameraAlbum(setPath: String): Boolean {
            // A set path matches when it starts with either the lock or the unlock camera album
            // path. Because the keyguard check below tests only the lock path, every keyguard
            // camera path is also a camera path, but not the other way round.
            return setPath.startsWith(lockCameraAlbumPath) || setPath.startsWith(unlockCameraAlbumPath)
        }

        /**
         * Whether the set path belongs to the camera album opened above the keyguard.
         */
        private fun isKeyguardCameraAlbum(setPath: String): Boolean {
            return setPath.startsWith(lockCameraAlbumPath)
        }
    }

    /**
     * HIGH is chosen only by findBrightnessMode for camera album paths, and only when brightness
     * enhancement is not supported.
     */
    enum class BrightnessMode { NORMAL, HIGH }

    // ---------- collected input data ----------
    private val _invokeFrom = MutableLiveData<InvokeFrom>()
    private val _dataSource = MutableLiveData<DataSource>()
    private val _previewShot = MutableLiveData<PreviewShot>()
    private val _title = MutableLiveData<Title>()
    private val _menu = MutableLiveData<Menu>()
    private val _transition = MutableLiveData<Transition>()
    private val _outputTo = MutableLiveData<OutputTo>()
    private val _selfSplitting = MutableLiveData<Boolean>()
    private val _exit = MutableLiveData<Exit>()
    private val _features = MutableLiveData<Features>()
    /**
     * Raw intent of the latest collect or focus change. The code replaces it as a whole instead of
     * editing it in place, so copies handed out earlier keep their old contents.
     */
    private var inputIntent = com.oplus.gallery.photo_page.viewmodel.inputarguments.emptyIntent()

    /**
     * Each read returns a new Bundle copy. Changes to the returned bundle do not reach the stored
     * inputs until it is assigned back, which is what notifyChangeFocusHint does.
     */
    internal var inputData: Bundle = com.oplus.gallery.photo_page.viewmodel.inputarguments.emptyBundle()
        get() = Bundle(field)

    private val _menuPresent = MutableLiveData<PhotoMenuPresent>()
    private val _transitionType = MutableLiveData<Int>()
    private val _display = MutableLiveData<Display>()

    /**
     * Created on first use. The default maker is passed to the PhotoTransitionMakers constructor,
     * and the two makers registered here are added to it. collectForTransition asks this object to
     * choose a maker for each intent.
     */
    private val transitionMakers = lazy {
        PhotoTransitionMakers(
            DefaultPageTransitionMaker(pageViewModel.viewModelApplication)
        ).apply {
            registerTransitionMaker(OplusCameraTransitionMaker())
            registerTransitionMaker(InternalPageTransitionMaker(pageViewModel.viewModelApplication))
        }
    }

    val invokeFrom: LiveData<InvokeFrom>
        get() = _invokeFrom

    val dataSource: LiveData<DataSource>
        get() = _dataSource

    val previewShot: LiveData<PreviewShot>
        get() = _previewShot

    val title: LiveData<Title>
        get() = _title

    val menu: LiveData<Menu>
        get() = _menu

    val transition: LiveData<Transition>
        get() = _transition

    val outputTo: LiveData<OutputTo>
        get() = _outputTo

    val isSelfSplittingInstance: LiveData<Boolean>
        get() = _selfSplitting

    internal val exit: LiveData<Exit>
        get() = _exit

    val features: LiveData<Features>
        get() = _features

    val menuPresent: LiveData<PhotoMenuPresent>
        get() = _menuPresent

    internal val transitionType: LiveData<Int>
        get() = _transitionType

    internal val display: LiveData<Display>
        get() = _display

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal val isKeyguardLocked: Boolean
        get() {
            // False when no value has been published yet, as well as when the page is not shown
            // above the keyguard.
            return pageViewModel.pageManagement.isPageDisplayedAboveKeyguardPage.value ?: false
        }

    @get:VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val thumbnailLongSizeMaxSize: Int
        get() = 1417

    internal val inputIntentAction: String?
        get() = copyCurrentIntent().action

    fun copyCurrentIntent(): Intent {
        return Intent(inputIntent)
    }

    /**
     * An absent key reads as false, so the result is true by default: without the micro-decode
     * flag, only the cache is used.
     */
    private fun shouldOnlyUseCacheToCollectPreviewShot(bundle: Bundle): Boolean {
        val shouldDecodeMicroPreviewShot = bundle.getBoolean("key_should_decode_micro_preview_shot")
        GLog.d(TAG) { "shouldOnlyUseCacheToCollectPreviewShot: shouldDecodeMicroPreviewShot=$shouldDecodeMicroPreviewShot" }
        return !shouldDecodeMicroPreviewShot
    }

    /**
     * Builds the PreviewShot for the item path of the data source, or returns null when the path
     * is empty, when the item cannot be resolved, or when no resource key exists for it.
     */
    private fun loadPreviewShot(intent: Intent,
                                source: DataSource,
                                extra: Bundle?,
                                isLoadMicroFirst: Boolean): PreviewShot? {
        val itemPath = source.itemPath
        if (itemPath.isEmpty()) {
            GLog.w(TAG) { "loadPreviewShot: itemPath is empty" }
            return null
        }
        // Any non-empty item path must parse into a Path; the non-null assertion throws if it does
        // not.
        val itemPathObj = Path.fromString(itemPath)!!
        // Resolves the media object and converts it to its original item. A non-MediaItem object
        // gives null, and so does the whole function.
        val originMediaItem = (DataManager.getMediaObject(itemPathObj) as? MediaItem)?.toOriginalItem()
        // A local item that has not been loaded yet is fetched again by its path, so that width,
        // height and mime type are filled in before they are used below.
        val mediaItem = if (originMediaItem is LocalMediaItem && !originMediaItem.isLoaded) {
            LocalMediaDataHelper.getLocalMediaItem(originMediaItem.path)
        } else {
            originMediaItem
        }

        mediaItem?.let {
            val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem)
            resourceKey?.let {
                var saveBitmapCost: Long = 0
                var loadDrawableCost: Long = 0
                var thumbnailDrawable: ThumbnailDrawable? = null
                // Starts with the default full thumbnail key. Only the "from_camera" branch
                // replaces it with a key sized from the saved bitmap.
                var thumbnailType = ThumbnailSizeUtils.getFullThumbnailKey()

                val application = pageViewModel.context.applicationContext as? GalleryApplication
                val resourcingAbility = application?.getAppAbility(IResourcingAbility::class.java)
                resourcingAbility.use {
                    val invokeFromPkg = invokeFrom.value?.parentPage
                    // Reads invokeFrom, which collect publishes before it launches the coroutine
                    // that calls this method. In notifyChangeFocusHint, the value comes from the
                    // last collect.
                    val isFromOplusCamera = "from_camera" == invokeFromPkg
                    val saveOptions = ResourceSaveOptions(
                        inCropParams = CropParams.noCrop(),
                        inCacheOperation = CacheOperation.WriteMemCache
                    ).apply {
                        if (isFromOplusCamera) {
                            // For the camera parent page, only one thumbnail size is requested:
                            // the cap of 1417 on the long side.
                            thumbnailList = listOf(thumbnailLongSizeMaxSize)
                        }
                    }
                    val start = System.currentTimeMillis()
                    // Saves a thumbnail built from the intent into the memory cache
                    // (WriteMemCache), timed for the debug log. The returned bitmap is used only
                    // on the camera path, to size the key.
                    val bitmap = resourcingAbility?.saveThumbnail(resourceKey, intent, saveOptions)
                    saveBitmapCost = System.currentTimeMillis() - start
                    bitmap?.let { bitmapNN ->
                        if (isFromOplusCamera) {
                            // The long side is clamped to the cap: a 4000x3000 bitmap gives 1417,
                            // and a 1080x720 bitmap gives 1080. The thumbnail key is then derived
                            // from that size.
                            val longSize = getQuickFullThumbnailLongSize(bitmapNN)
                            thumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(longSize)
                            GLog.d(TAG) { "loadPreviewShot: quick full thumbnail of $mediaItem, longSize=$longSize" }

                            // Tells content loading which media id has a thumbnail of this special
                            // size, so later loads can request the same size.
                            pageViewModel.contentLoading.updateSpecialThumbnailLoadRequester(
                                PhotoContentLoadingViewModel.SpecialThumbnailLoadRequester(
                                    mediaItem.mediaId,
                                    longSize
                                )
                            )
                        }
                    }
                    val startDrawable = System.currentTimeMillis()
                    // Reads back the thumbnail with the key chosen above, and falls back to a
                    // micro thumbnail inside loadPreviewShotThumbnail.
                    thumbnailDrawable = loadPreviewShotThumbnail(
                        resourcingAbility, mediaItem, resourceKey, thumbnailType, isLoadMicroFirst, extra
                    )
                    loadDrawableCost = System.currentTimeMillis() - startDrawable
                }
                GLog.d(TAG) {
                    "loadPreviewShot: saveBitmapCost=$saveBitmapCost, loadDrawableCost=$loadDrawableCost, " +
                            "drawable=$thumbnailDrawable"
                }
                // When no thumbnail could be loaded, a transparent drawable whose bounds match the
                // media dimensions stands in, so the preview still has the item's size and aspect.
                val previewShotDrawable = thumbnailDrawable ?: ColorDrawable(Color.TRANSPARENT)
                    .also { it.bounds.set(0, 0, mediaItem.width, mediaItem.height) }
                    .also { GLog.w(TAG) { "loadPreviewShot: thumbnail is null, use a transparent drawable" } }

                // Request bundle for getSpecifiedAttributes; it sets key_require_specified_attrs
                // to 1.
                val requireSpecifiedAttrs = Bundle().apply {
                    putInt("key_require_specified_attrs", 1)
                }

                // The item's specified attributes, plus the thumbnail rotation and, when present,
                // the crop rect set, travel with the preview shot.
                val previewShotExtra = mediaItem.getSpecifiedAttributes(requireSpecifiedAttrs).apply {
                    putInt("thumbRotation", mediaItem.thumbnailRotation)

                    mediaItem.cropRectSet?.let {
                        putString("cropRectKey", it)
                    }
                }
                // Size prefers the drawable's intrinsic size and uses the media dimensions only
                // when no thumbnail was loaded.
                return PreviewShot(
                    size = thumbnailDrawable?.let { Size(it.intrinsicWidth, it.intrinsicHeight) }
                        ?: Size(mediaItem.width, mediaItem.height),
                    itemPath = itemPath,
                    mimeType = mediaItem.mimeType.orEmpty(),
                    thumbnail = previewShotDrawable,
                    extra = previewShotExtra
                )
            }
        }
        return null
    }

    /**
     * Order matters: features come first because menuPresent and the coroutine's menu and exit
     * steps use them, and invokeFrom comes before transition because the transition maker is
     * chosen from it. Calling collect again overwrites every group and the stored inputs.
     */
    fun collect(context: Context, intent: Intent = emptyIntent, bundle: Bundle = emptyBundle) {
        inputIntent = intent
        inputData = bundle

        pageViewModel.contentLoading

        GLog.d(TAG) { "collect: intent=$intent, bundle=$bundle" }
        val features = collectForFeatures(context, intent, bundle)
        GLog.d(TAG) { "collect: features=$features" }
        _features.setOrPostValue(features)

        val display = context.display
        GLog.d(TAG, "collectDisplay display = $display")
        GLog.d(TAG) { "collect: display=$display" }
        _display.setOrPostValue(display)

        // Read from a copy of the stored intent. A missing extra gives 0, the value that
        // resetTransitionType also restores.
        val transitionType = copyCurrentIntent().getIntExtra("requestedTransitionType", 0)
        GLog.d(TAG, "collectTransitionType transitionType = $transitionType")
        GLog.d(TAG) { "collect: transitionType=$transitionType" }
        _transitionType.setOrPostValue(transitionType)

        val title = collectForTitle(bundle)
        GLog.d(TAG) { "collect: title=$title" }
        _title.setOrPostValue(title)

        // The menu present is published here right away. collectForMenu computes it again later
        // from the same bundle and features.
        val menuPresent = collectPhotoMenuPresent(bundle, features)
        GLog.d(TAG) { "collect: menuPresent=$menuPresent" }
        _menuPresent.setOrPostValue(menuPresent)

        val invokeFrom = collectForInvokeFrom(intent, bundle)
        GLog.d(TAG) { "collect: invokeFrom=$invokeFrom" }
        _invokeFrom.setOrPostValue(invokeFrom)

        // Passes the invokeFrom value computed just above, not the LiveData, so the choice does
        // not depend on when observers see the update.
        val transition = collectForTransition(intent, bundle, invokeFrom)
        GLog.d(TAG) { "collect: transition=$transition" }
        _transition.setOrPostValue(transition)
        // The remaining arguments are collected in a coroutine
        launch {
            GTrace.traceBegin("inputArgument.collect")
            // The data source is computed and published first inside the coroutine, because the
            // preview shot and the exit rule are both built from it.
            val dataSource = collectForDataSource(intent, bundle)
            GLog.d(TAG) { "collect: dataSource=$dataSource" }
            _dataSource.setOrPostValue(dataSource)
            // This value is passed to loadPreviewShot as isLoadMicroFirst. It is true unless the
            // bundle asks to decode the micro preview shot, and when true it keeps the first
            // thumbnail request from reading the source.
            val shouldOnlyUseCache = shouldOnlyUseCacheToCollectPreviewShot(bundle)
            loadPreviewShot(intent, dataSource, bundle, shouldOnlyUseCache)?.let {
                GLog.d(TAG) { "collect: previewShot=$it" }
                // Posted only when a preview shot was built. An empty or unresolvable item path
                // leaves the previous value in place.
                _previewShot.postValue(it)
            }
            val menu = collectForMenu(bundle, features)
            GLog.d(TAG) { "collect: menu=$menu" }
            _menu.setOrPostValue(menu)
            // findIsFinishSelf reads transition.value, which is set before this coroutine is
            // launched.
            val exit = collectForExit(dataSource, features)
            GLog.d(TAG) { "collect: exit=$exit" }
            _exit.setOrPostValue(exit)
            val outputTo = collectForOutputTo(bundle)
            GLog.d(TAG) { "collect: outputTo=$outputTo" }
            _outputTo.setOrPostValue(outputTo)
            val selfSplitting = collectForSelfSplitting(bundle)
            GLog.d(TAG) { "collect: selfSplitting=$selfSplitting" }
            _selfSplitting.setOrPostValue(selfSplitting)
            GTrace.traceEnd()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForDataSource(intent: Intent, bundle: Bundle): DataSource {
        // The item path comes from "media-item-path" when it is non-empty. Otherwise it is the
        // path DataManager finds for the intent URI and type, and "" when there is no URI or no
        // match.
        val itemPath = bundle.getString("media-item-path")?.takeIf { it.isNotEmpty() } ?: intent
            .data?.let { DataManager.findPathByUri(it, intent.type)?.toString() ?: "" } ?: ""
        val setPath = bundle.getString("media-set-path", "")
        // An explicit non-empty model type wins. Otherwise the type is looked up on the set, taken
        // from "media-set-path" or from the item's default set. "/Local/LocalAlbum" is used
        // whenever the set path, the set or its model type is missing or empty.
        val modelType = bundle.getString("media_model_type")?.takeIf { it.isNotEmpty() } ?: let {
            val setPathObj = if (setPath.isNotEmpty()) {
                Path.fromString(setPath)
            } else {
                DataManager.getDefaultSetOf(Path.fromString(itemPath))
            }
            setPathObj?.let {
                DataManager.getMediaSet(setPathObj)?.let {
                    DataRepository.getModelType(it).takeIf { !it.isNullOrEmpty() }
                } ?: "/Local/LocalAlbum"
            } ?: "/Local/LocalAlbum"
        }
        // A missing "index-hint" gives INVALID_INDEX (-1).
        var focus = bundle.getInt("index-hint", INVALID_INDEX)
        val shareId = bundle.getString("shared_id") ?: ""
        val playbackPosition = bundle.getLong("playback_position", INVALID_PLAYBACK_POSITION)
        val shouldReverseDataOrder = shouldReverseDataOrder(bundle)
        val selectionDataId = bundle.getInt("key_selection_data_id", -1)
        // Each missing limit defaults to the maximum of its type, so an absent key means no limit.
        val selectionLimitConfig = SelectionLimitConfig(
            selectCountLimit = bundle.getInt("max-count-limit", Int.MAX_VALUE),
            selectSizeLimit = bundle.getLong("max-size-limit", Long.MAX_VALUE),
            selectSingleImageSizeLimit = bundle.getLong(
                "single-image-max-size-limit",
                Long.MAX_VALUE
            ),
            selectSingleVideoSizeLimit = bundle.getLong(
                "single-video-max-size-limit",
                Long.MAX_VALUE
            )
        )

        return DataSource(
            modelType = modelType, setPath = setPath, itemPath = itemPath,
            focus = focus, shareId = shareId, playbackPosition = playbackPosition,
            shouldReverseDataOrder = shouldReverseDataOrder,
            selectionDataId = selectionDataId, selectionLimitConfig = selectionLimitConfig,
            extra = Bundle(bundle)
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun collectForExit(dataSource: DataSource, feature: Features): Exit {
        return Exit(
            isFinishSelf = findIsFinishSelf(dataSource, feature),
            launchRule = PhotoExitLaunchRuleMaker().makeExitLaunchRule(dataSource)
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForFeatures(context: Context, intent: Intent, bundle: Bundle): Features {

        val setPath = bundle.getString("media-set-path", "")

        val isFromCamera = isCameraAlbum(setPath)
        // For a camera album path, chainFrom is forced to "camera". Otherwise it is the bundle's
        // "chain_from", which may be null.
        val chainFrom = if (isFromCamera) {
            "camera"
        } else {
            bundle.getString("chain_from", null)
        }
        val isFromKeyguardCamera = isKeyguardCameraAlbum(setPath)
        val isSupportBrightnessEnhance = ConfigAbilityWrapper.getBoolean("is_support_brightness_enhance")
        GLog.d(TAG, "isSupportBrightnessEnhance: $isSupportBrightnessEnhance")
        // With enhancement supported, the result is always NORMAL and brightness is not kept after
        // destroy. Without it, a camera album path gives HIGH and keeps brightness, and any other
        // path gives NORMAL and does not.
        val brightnessMode = if (isSupportBrightnessEnhance) BrightnessMode.NORMAL else findBrightnessMode(setPath)
        val shouldKeepBrightnessWhenDestroy = if (isSupportBrightnessEnhance) false else isFromCamera
        // The default is SCREEN_ORIENTATION_USER, and the value is then passed through
        // getValidScreenOrientationOrDefault.
        val screenOrientation = bundle.getInt("init_screen_orientation", ActivityInfo.SCREEN_ORIENTATION_USER)
            .getValidScreenOrientationOrDefault()
        // A gesture token binder in the intent turns on the integration UI transition and its
        // cooperation component name; without the token both are null.
        val integrationUIGestureToken = IntentUtils.getBinderExtra(intent, KEY_INTEGRATION_UI_GESTURE_TOKEN)
        val hasIntegrationUITransition = integrationUIGestureToken != null
        val multiDisplayCooperationComponentName = if (hasIntegrationUITransition) {
            IIPCAbility.ICallCamera.Companion.Other.CAMERA_INTEGRATION_UI_COOPERATION_COMPONENT
        } else {
            null
        }
        // A thumbnail rect extra counts only when the set path is a camera album.
        val hasThumbnailRect = IntentUtils.getParcelableExtra<Parcelable>(intent, KEY_THUMBNAIL_RECT) != null && isFromCamera
        // Either of the two boolean extras makes the page wait, but that wait takes effect only
        // together with a seamless transition.
        val shouldWaitForTransition = IntentUtils.getBooleanExtra(
            intent, "shouldWaitForCameraAnimation", false
        ) || IntentUtils.getBooleanExtra(intent, "shouldWaitForTransitionFinish", false)
        // Example: a camera album path with a thumbnail rect and no gesture token is seamless;
        // adding a gesture token turns seamless off and integration UI on.
        val hasSeamlessTransition = !hasIntegrationUITransition && hasThumbnailRect
        val photoType = bundle.getInt("key_photo_type", 0)
        val isPreviewType = PhotoDataHelper.isPreviewType(photoType)
        return Features(
            isSupportSlideShowPresent = debugSlideshow,
            isPlaybackPreviewEnabled = bundle.getBoolean("enable_playback_preview", false),
            isSupport10BitImagePresent = FeatureUtils.isSupport10Bit(),
            isSupportHdrVideoPresent = ConfigAbilityWrapper.getBoolean("feature_is_support_hdr"),
            shouldUnmute = isFromCamera,
            isSupportLensPresent =
                !ConfigAbilityWrapper.getBoolean("is_region_cn") && !isFromCamera,
            brightnessMode = brightnessMode,
            shouldKeepBrightnessWhenDestroy = shouldKeepBrightnessWhenDestroy,
            hasSeamlessTransition = hasSeamlessTransition,
            shouldWaitForSeamlessTransitionFinish = hasSeamlessTransition && shouldWaitForTransition,
            hasIntegrationUITransition = hasIntegrationUITransition,
            integrationUIGestureToken = integrationUIGestureToken,
            multiDisplayCooperationComponentName = multiDisplayCooperationComponentName,
            isTransparentWindowEnabled = IntentUtils.getBooleanExtra(intent, KEY_IS_ACTIVITY_TRANSPARENT, false),
            isDefaultImmersiveStyle = IntentUtils.getBooleanExtra(intent, "isDefaultImmersiveMode", false),
            isSupportSafeBoxAlbum = ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album"),
            screenOrientation = screenOrientation,
            isBrightnessEnhanceSupported = isSupportBrightnessEnhance,
            isSupportBrightenUniformity = ConfigAbilityWrapper.getBoolean("is_support_brighten_uniformity")
                .also { GLog.d(TAG, "isSupportBrightenUniformity: $it") },
            isThumbLineEnabled = bundle.getBoolean("enable_thumbLine_preview", true) &&
                    !isPreviewType &&
                    ConfigAbilityWrapper.getBoolean("feature_is_support_photo_thumb_line") &&
                    context.isOnDefaultDisplay(),
            isShowedOnDefaultDisplay = !ConfigAbilityWrapper.getBoolean("is_multi_display") ||
                    context.isOnDefaultDisplay(),
            shouldWaitRenderReadyForEnterAnimation = !hasSeamlessTransition && !hasIntegrationUITransition,
            isSwipeForbiddenWhenNotRender = hasSeamlessTransition || hasIntegrationUITransition,
            isHDRAnimationEnabled = hasSeamlessTransition || hasIntegrationUITransition,
            isInvokeFromCameraForEdit = isFromCamera,
            isInvokeFromKeyguardCamera = isFromKeyguardCamera,
            chainFrom = chainFrom,
            photoType = photoType,
            isSupportDragOut = PhotoDataHelper.isDragOutEnable(bundle),
            isSupportRotate = PhotoDataHelper.isRotateEnable(bundle),
            isExternalAppDoEntranceAnimation = hasSeamlessTransition || hasIntegrationUITransition,
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForInvokeFrom(intent: Intent, bundle: Bundle): InvokeFrom {
        return InvokeFrom(
            callerPackage = findInvokePackage(), parentPage = findInvokeparentPage(intent, bundle)
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForMenu(bundle: Bundle, feature: Features): Menu {
        val present = collectPhotoMenuPresent(bundle, feature)
        return Menu(
            present = present,
            enabledActions = findExtraEnableActionsFor(bundle),
            disabledActions = findExtraDisableActionsFor(bundle, feature)
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForOutputTo(bundle: Bundle): OutputTo {
        val savePath = bundle.getString("media-save-path", "")
        val uri = Uri.Builder().fragment(savePath).build()
        return OutputTo(uri)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun collectForSelfSplitting(bundle: Bundle): Boolean {
        return bundle.getBoolean("key_from_self_split", false)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForTitle(bundle: Bundle): Title {
        val resources = pageViewModel.viewModelApplication.resources
        val usePhotoPageToolbar = !bundle.getBoolean("hide_internal_toolbar", false)
        val navigationIconResId = findNavigationRes(bundle)
        val titleId = findTitleId(bundle)
        val titleText = bundle.getString("navigate_title_text", null)
        val albumName = bundle.getString("key_label_name", "")
        return Title(
            resources = resources, usePhotoPageToolbar = usePhotoPageToolbar,
            navigationIconResId = navigationIconResId, titleId = titleId,
            titleText = titleText, albumName = albumName, useLightStatusBar = false
        )
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun collectForTransition(intent: Intent, bundle: Bundle, invokeFrom: InvokeFrom): Transition {
        val maker = transitionMakers.value.choose(intent, bundle, invokeFrom)
        return maker.make(intent, bundle)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun collectPhotoMenuPresent(bundle: Bundle, feature: Features): PhotoMenuPresent {
        val setPath = bundle.getString("media-set-path", "")

        val fromFileManagerRecent = bundle.getBoolean("file-manager-recent", false)
        val notDisplayCshotBtn = bundle.getBoolean("not_display_cshot_btn", false)
        // Both tests read the same "media-menu-flag" int. With the value 0x80004 both bits are
        // set, and an empty set path that reaches that branch gives ViewForSaveAndShare.
        val isRequestSaveMenu = (bundle.getInt("media-menu-flag") and 0x80000) != 0
        val isRequestShareMenu = (bundle.getInt("media-menu-flag") and 4) != 0

        val isFromCamera = isCameraAlbum(setPath)
        val typePreview = PhotoDataHelper.isPreviewType(bundle)
        val typeSelectMulti = PhotoDataHelper.isSelectMultiType(bundle)
        return when {
            typePreview && typeSelectMulti -> PhotoMenuPresent.ViewForPreviewCheck

            typePreview && !typeSelectMulti -> PhotoMenuPresent.ViewForPreviewSelect

            // A camera album path on a non-default display gets the concise present. On the
            // default display it gets ViewGallery.
            isFromCamera && !feature.isShowedOnDefaultDisplay -> PhotoMenuPresent.ViewForConcisePhoto

            isFromCamera -> PhotoMenuPresent.ViewGallery

            setPath.startsWith(SourceConstants.Uri.PATH_ALBUM_URI.toString()) -> PhotoMenuPresent.None

            setPath.startsWith(SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString()) ->
                PhotoMenuPresent.ViewRecycleContent

            setPath.startsWith(SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.toString()) ->
                PhotoMenuPresent.ViewWidgetContent

            setPath.startsWith(SourceConstants.Shared.PATH_ALBUM_ALL_ANY.toString()) ->
                PhotoMenuPresent.ViewSharedAlbumContent

            setPath.startsWith(SourceConstants.Mtp.PATH_ALBUM_ALL_ANY.toString()) -> PhotoMenuPresent.ViewForImport

            fromFileManagerRecent -> PhotoMenuPresent.ViewForOperation

            notDisplayCshotBtn -> PhotoMenuPresent.ViewCshotFolderContent

            setPath.isEmpty() && (isRequestSaveMenu || isRequestShareMenu) -> PhotoMenuPresent.ViewForSaveAndShare

            else -> PhotoMenuPresent.ViewContent
        }
    }

    /**
     * Tries the requested thumbnail type first, then a micro-size type. It returns null when both
     * fail or when the resourcing ability is null.
     */
    private fun loadPreviewShotThumbnail(
        resourcingAbility: IResourcingAbility?,
        mediaItem: MediaItem,
        resourceKey: ResourceKey,
        thumbnailType: Int,
        loadMicroFirst: Boolean,
        data: Bundle?
    ): ThumbnailDrawable? {
        GTrace.traceBegin("PhotoInputArgumentsViewModel.loadPreviewShotThumbnailDrawable")
        val requestOptions = ResourceGetOptions(
            thumbnailType,
            inCropParams = CropParams.noCrop(),
            inCacheOperation = CacheOperation.ReadAllCache
        ).apply {
            // The source is read only when micro-first is off and the item is not large. Otherwise
            // only caches are read.
            inSourceOperation = if (!loadMicroFirst && !MediaItemUtils.isLargeItem(mediaItem)) {
                SourceOperation.ReadLocal
            } else {
                SourceOperation.ReadNone
            }
        }

        GLog.d(TAG) { "loadPreviewShotThumbnail: loadMicroFirst=$loadMicroFirst" }

        GTrace.traceBegin("PhotoInputArgumentsViewModel.loadPreviewShotThumbnailDrawable: get full thumbnail")
        // The first attempt reads all caches with the requested thumbnail type.
        var bitmap: Bitmap? = resourcingAbility?.requestBitmap(resourceKey, requestOptions)?.result
        GTrace.traceEnd()
        if (bitmap != null) {
            GLog.d(TAG) { "loadPreviewShotThumbnail: full thumbnail loaded" }
        } else {
            // The fallback type is the bundle's "key_thumb_size_type", or the micro key when there
            // is no bundle or no such key.
            requestOptions.inThumbnailType = data?.getInt(
                "key_thumb_size_type", ThumbnailSizeUtils.getMicroThumbnailKey()
            ) ?: ThumbnailSizeUtils.getMicroThumbnailKey()
            // Without micro-first, the fallback bitmap must be at least 100 by 100. With
            // micro-first, any size is accepted.
            if (!loadMicroFirst) {
                requestOptions.minWidth = 100
                requestOptions.minHeight = 100
            }
            GLog.d(TAG) { "loadPreviewShotThumbnail: full thumbnail failed, try micro thumbnail" }
            GTrace.traceBegin("PhotoInputArgumentsViewModel.loadPreviewShotThumbnailDrawable: get micro thumbnail")
            bitmap = resourcingAbility?.requestBitmap(resourceKey, requestOptions)?.result
            GTrace.traceEnd()

            if (bitmap != null) {
                GLog.d(TAG) { "loadPreviewShotThumbnail: micro thumbnail loaded" }
            } else {
                GLog.w(TAG) { "loadPreviewShotThumbnail: micro thumbnail failed" }
            }
        }

        GTrace.traceEnd()
        // The drawable carries the item's thumbnail rotation, so the bitmap is shown upright.
        return bitmap?.let { ThumbnailDrawable(it, mediaItem.thumbnailRotation) }
    }

    /**
     * Writes the current focus and playback state into the caller's intent and bundle, for example
     * so the page can be reopened or saved. At least one of them must be non-null.
     */
    fun exportCurrentInputArgumentsStatus(intent: Intent? = null, bundle: Bundle? = null) {
        if (intent == null && bundle == null) {
            GLog.w(TAG) { "exportCurrentInputArgumentsStatus: intent and bundle are both null" }
            return
        }

        // The position is the product of percent and duration, truncated to Long: 0.25 of an 8000
        // duration gives 2000. With no playback info it is INVALID_PLAYBACK_POSITION.
        val playbackPosition = pageViewModel.playback.playbackInfo.value?.let {
            (it.positionInPercent * it.duration).toLong()
        } ?: INVALID_PLAYBACK_POSITION
        val itemData =
            pageViewModel.dataLoading.getFocusItemViewData()
        // With no focused item, the index is INVALID_INDEX and the item path is null, which is
        // written below as "".
        val index = itemData?.position ?: INVALID_INDEX
        val itemPath = itemData?.id
        val uri = itemPath?.let {
            Path.fromString(it)?.let {
                DataManager.getContentUri(it)
            }
        }
        // The intent gets the content URI of the focused item and its mime type; both may be null.
        intent?.setDataAndType(uri, itemData?.mimeType)

        bundle?.apply {
            // All original inputs are copied first, so the three keys written next override their
            // original values.
            putAll(inputData)

            putString("media-item-path", itemPath ?: "")
            putInt("index-hint", index)
            putLong("playback_position", playbackPosition)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun findBrightnessMode(itemSetPath: String): BrightnessMode {
        if (isCameraAlbum(itemSetPath)) {
            return BrightnessMode.HIGH
        }
        return BrightnessMode.NORMAL
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun findExtraDisableActionsFor(bundle: Bundle, feature: Features): LongArray {
        val setPath = bundle.getString("media-set-path") ?: ""

        val isFromKeyguardCamera = isKeyguardCameraAlbum(setPath)
        val isFromMapModel = setPath.startsWith(SourceConstants.Local.PATH_ALBUM_MAP_ADDRESS.toString())
        val ftr = feature.isSupportSafeBoxAlbum
        // Adds 32768 whenever safe box is not supported. Because the result is a set, this merges
        // with the same value added in the branches above.
        val safeBoxGuard: ((Long) -> Unit) -> Unit = { disable ->
            if (!feature.isSupportSafeBoxAlbum) disable(32768L)
        }

        // The set starts with 0L, so every result contains 0 and duplicates collapse; a plain
        // non-camera, non-map path with safe box supported gives just [0].
        return mutableSetOf(0L).run {
            when {
                isFromKeyguardCamera -> {
                    add(2097152L)
                    add(70368744177664L)
                    add(32L)
                    add(16384L)
                    add(32768L)
                    add(256L)
                    add(4294967296L)
                    add(34359738368L)
                    add(1125899906842624L)
                }
                isFromMapModel -> {
                    add(2097152L)
                    add(70368744177664L)
                    add(32768L)
                }
                !ftr -> {
                    add(32768L)
                }
            }
            safeBoxGuard { add(it) }
            toLongArray()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun findExtraEnableActionsFor(bundle: Bundle): LongArray {
        val setPath = bundle.getString("media-set-path") ?: ""
        val isFromKeyguardCamera = isKeyguardCameraAlbum(setPath)
        val isFromMapModel = setPath.startsWith(SourceConstants.Local.PATH_ALBUM_MAP_ADDRESS.toString())
        val isFromFavorites = bundle.getBoolean("key_from_label")
        val isFromWidgetContentModel = setPath.startsWith(SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.toString())
        val hasMenuFlagSet = bundle.getInt("media-menu-flag") != 0
        val widgetMode = bundle.getInt("widget_mode")
        // Adds the raw "media-menu-flag" value as one action entry, widened to Long.
        val supports: (MutableSet<Long>) -> Unit = { actions ->
            actions.add(bundle.getInt("media-menu-flag").toLong())
        }
        val typePreview = PhotoDataHelper.isPreviewType(bundle)
        val typeSelectMulti = PhotoDataHelper.isSelectMultiType(bundle)
        val selfSplitGuard: ((Long) -> Unit) -> Unit = { enable ->
            if (bundle.getBoolean("key_from_self_split", false)) enable(1024L)
        }

        // Seeded with 0L like the disable set. modeActionFlagOf returns 0L outside widget paths,
        // so adding its result there changes nothing.
        return mutableSetOf(0L).run {
            when {
                typePreview && typeSelectMulti -> add(281474976710656L)

                typePreview && !typeSelectMulti -> add(4503599627370496L)

                isFromKeyguardCamera -> {
                    add(1024L)
                    add(65536L)
                    add(modeActionFlagOf(isFromWidgetContentModel, widgetMode))
                }
                isFromMapModel -> {
                    add(2097152L)
                    add(70368744177664L)
                    add(32768L)
                    add(1024L)
                    add(65536L)
                    add(modeActionFlagOf(isFromWidgetContentModel, widgetMode))
                }
                isFromFavorites -> {
                    add(2097152L)
                    add(70368744177664L)
                    add(32768L)
                    add(1024L)
                    add(65536L)
                    add(8589934592L)
                    add(modeActionFlagOf(isFromWidgetContentModel, widgetMode))
                }
                // The caller's menu flag is used only when none of the earlier cases match; for
                // example, a favourites bundle ignores its menu flag.
                hasMenuFlagSet -> {
                    supports.invoke(this)
                }
                else -> {
                    add(2097152L)
                    add(70368744177664L)
                    add(32768L)
                    add(1024L)
                    add(65536L)
                    add(modeActionFlagOf(isFromWidgetContentModel, widgetMode))
                }
            }
            // A self-split bundle always adds 1024, which merges with the 1024 the branches may
            // already hold.
            selfSplitGuard { add(it) }
            toLongArray()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun findInvokeparentPage(intent: Intent, bundle: Bundle): String {
        val parentPackage = intent.getStringExtra("media-from")
            ?: intent.getStringExtra("navigate_parent_package")
        GLog.d(TAG, 3) { "findInvokeparentPage: parentPackage=$parentPackage" }
        return when {
            parentPackage == "from_file_manager" || parentPackage == "file-manager-recent" ->
                "from_file_manager"
            else -> bundle.getString("current_page", "")
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun findIsFinishSelf(dataSource: DataSource, feature: Features): Boolean {
        return transition.value?.isForceFinishActivity == true && !feature.hasIntegrationUITransition
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun findNavigationRes(bundle: Bundle): Int =
        if (bundle.getBoolean("key_from_self_split", false)) {
            BaseBizR.drawable.common_ic_cancel
        } else {
            R.drawable.photopage_ic_menu_back_selector
        }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun findTitleId(bundle: Bundle): Int {
        return bundle.get("navigate_title_id") as? Int ?: 0
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getQuickFullThumbnailLongSize(bitmap: Bitmap): Int {
        return getQuickFullThumbnailLongSize(bitmap.width.coerceAtLeast(bitmap.height))
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getQuickFullThumbnailLongSize(longSize: Int): Int {
        return thumbnailLongSizeMaxSize.coerceAtMost(longSize)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun findInvokePackage() = ""

    /**
     * Only widget content paths get a mode flag: mode 1 and mode 2 each map to their own constant,
     * and every other case gives 0L.
     */
    private fun modeActionFlagOf(isFromWidgetContentModel: Boolean, widgetMode: Int): Long {
        return when {
            isFromWidgetContentModel -> when (widgetMode) {
                1 -> 2251799813685248L
                2 -> 137438953472L
                else -> 0L
            }
            else -> 0L
        }
    }

    /**
     * Moves the page focus to a new item and reloads the data source and preview shot for it. At
     * least one of focus, item path or URI must be valid.
     */
    fun notifyChangeFocusHint(
        focus: Int = INVALID_INDEX,
        itemPath: String? = null,
        uri: Uri? = null,
        mimeType: String? = null
    ) {
        // Rejected only when all three hints are missing: a negative focus, an empty item path and
        // a null URI.
        if (focus < 0 && itemPath.isNullOrEmpty() && uri == null) {
            GLog.w(TAG) { "notifyChangeFocusHint: invalid focus hint" }
            return
        }
        val intent = copyCurrentIntent().also {
            it.setDataAndType(uri, mimeType)
        }
        // inputData returns a copy, so the changes below take effect only when it is stored back.
        // The old playback position is removed because it belonged to the previous item.
        val extra = inputData.also { bundle ->
            bundle.remove("playback_position")
            bundle.putInt("index-hint", focus)
            bundle.putString("media-item-path", itemPath)
        }
        inputIntent = intent
        inputData = extra
        // Unlike collect, this passes null as the extra, so the thumbnail fallback uses the
        // default micro key. It also posts the preview shot before the data source.
        launch {
            val dataSource = collectForDataSource(intent, extra)
            loadPreviewShot(intent, dataSource, null, false)?.let {
                _previewShot.postValue(it)
            }
            _dataSource.setOrPostValue(dataSource)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Reading value here creates the makers if no transition was ever collected, and then
        // clears them.
        transitionMakers.value.clear()
    }

    /**
     * Runs when the stored value is not 0, including when it was never set. It also removes the
     * extra from the stored intent, so a later read of the intent gives 0 as well.
     */
    internal fun resetTransitionType() {
        if (_transitionType.value != 0) {
            GLog.d(TAG, "resetTransitionType")
            _transitionType.setOrPostValue(0)
            inputIntent = copyCurrentIntent().apply { removeExtra("requestedTransitionType") }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun shouldReverseDataOrder(bundle: Bundle): Boolean {
        val setPath = bundle.getString("media-set-path", "")

        val isFromCamera = isCameraAlbum(setPath)
        return !setPath.isBlank() && isFromCamera && pageViewModel.isPositiveOrderFromSetting()
    }

    /**
     * Decides whether a new item from an intent should use a new data set, then passes that
     * decision to updateSlotAction. It does nothing without a URI or without a known original set
     * path.
     */
    fun updateSlotByNewDataSource(
        intent: Intent,
        shouldRefreshDataSet: Boolean? = null,
        updateSlotAction: (Intent, Boolean, itemPath: Path, albumPath: Path) -> Unit
    ) {

        val uri = intent.data
        if (null == uri) {
            GLog.d(TAG, "updateSlotByNewDataSource, uri is null, return")
            return
        }

        val originSetPath = dataSource.value?.setPath
        if (originSetPath.isNullOrEmpty()) {
            GLog.d(TAG, "updateSlotByNewDataSource, originSetPath is null, return")
            return
        }

        // The original set path was checked to be non-empty, and it is asserted non-null when
        // compared below.
        val originSetPathObj = Path.fromString(originSetPath)
        val editSkill = intent.getStringExtra("edit_skill")
        val targetMediaItemPath = intent.getStringExtra("media-item-path")
        // When the intent names the item path directly, the decision is made right away and
        // shouldRefreshDataSet is not consulted; the path must parse, or the assertion throws.
        if (targetMediaItemPath != null) {
            val targetMediaItemPathObj = Path.fromString(targetMediaItemPath)!!
            val targetAlbumPath = DataManager.getDefaultSetOf(targetMediaItemPathObj)
            if (targetAlbumPath == null) {
                GLog.d(TAG, "updateSlotByNewDataSource, targetAlbumPath is null!")
                return
            }
            GLog.d(TAG) {
                "updateSlotByNewDataSource, originSetPath=$originSetPathObj, targetAlbumPath=$targetAlbumPath"
            }

            val newDataSourceComparator = DataSourceComparator()
            val isUseNewDataSource = newDataSourceComparator.isUseNewDataSource(
                originSetPathObj!!,
                targetAlbumPath,
                editSkill
            )
            updateSlotAction.invoke(intent, isUseNewDataSource, targetMediaItemPathObj, targetAlbumPath)
            return
        }

        // Otherwise the item is resolved from the URI in a coroutine. A failed lookup or a missing
        // default set ends it quietly without calling updateSlotAction.
        launch {
            val targetItemPath = DataManager.findPathByUri(uri, intent.type) ?: return@launch
            val targetAlbumPath = DataManager.getDefaultSetOf(targetItemPath) ?: return@launch
            // A non-null shouldRefreshDataSet overrides the comparator in this branch only.
            val isUseNewDataSource = shouldRefreshDataSet
                ?: DataSourceComparator().isUseNewDataSource(originSetPathObj!!, targetAlbumPath, editSkill)
            updateSlotAction.invoke(intent, isUseNewDataSource, targetItemPath, targetAlbumPath)
        }
    }

    /**
     * Feature flags used across the page. The defaults apply only when it is built without
     * arguments; collectForFeatures sets every field except shouldAutoPlay.
     */
    data class Features(
        val isSupportSlideShowPresent: Boolean = false,
        val isPlaybackPreviewEnabled: Boolean = false,
        val isSupport10BitImagePresent: Boolean = false,
        val isSupportHdrVideoPresent: Boolean = false,
        val shouldUnmute: Boolean = false,
        val shouldAutoPlay: Boolean? = null,
        val isSupportLensPresent: Boolean = false,
        val brightnessMode: BrightnessMode = BrightnessMode.NORMAL,
        val shouldKeepBrightnessWhenDestroy: Boolean = false,
        val hasSeamlessTransition: Boolean = false,
        val shouldWaitForSeamlessTransitionFinish: Boolean = false,
        val hasIntegrationUITransition: Boolean = false,
        val integrationUIGestureToken: IBinder? = null,
        val multiDisplayCooperationComponentName: ComponentName? = null,
        val isTransparentWindowEnabled: Boolean = false,
        val isDefaultImmersiveStyle: Boolean = false,
        @SuppressLint("SupportAnnotationUsage")
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) val isSupportSafeBoxAlbum: Boolean = true,
        val screenOrientation: Int? = null,
        val isBrightnessEnhanceSupported: Boolean = false,
        val isSupportBrightenUniformity: Boolean = false,
        val isThumbLineEnabled: Boolean = true,
        val isShowedOnDefaultDisplay: Boolean = true,
        val shouldWaitRenderReadyForEnterAnimation: Boolean = true,
        val isSwipeForbiddenWhenNotRender: Boolean = false,
        val isHDRAnimationEnabled: Boolean = true,
        val isInvokeFromCameraForEdit: Boolean = false,
        val isInvokeFromKeyguardCamera: Boolean = false,
        val chainFrom: String? = null,
        val photoType : Int = 0,
        val isSupportDragOut: Boolean = true,
        val isSupportRotate: Boolean = true,
        /**
         * Whether the entrance animation is played by the external application
         * (seamless or integration UI transition).
         */
        val isExternalAppDoEntranceAnimation: Boolean = false
    )

    /**
     * The caller description. parentPage decides enterPhotoType when the object is constructed.
     */
    data class InvokeFrom(
        val callerPackage: String = "",
        val parentPage: String = ""
    ) {
        enum class EnterPhotoType {
            FROM_FILE_MANAGER,
            OTHER
        }

        // Only the exact string "from_file_manager" maps to FROM_FILE_MANAGER.
        val enterPhotoType: EnterPhotoType = when (parentPage) {
            "from_file_manager" -> EnterPhotoType.FROM_FILE_MANAGER
            else -> EnterPhotoType.OTHER
        }
    }

    /**
     * Describes which set and item the page shows. The derived fields are computed once from
     * setPath at construction.
     */
    data class DataSource(
        val modelType: String = "",
        val setPath: String = "",
        val itemPath: String = "",
        val focus: Int = INVALID_INDEX,
        val shareId: String = "",
        val playbackPosition : Long = INVALID_PLAYBACK_POSITION,
        val shouldReverseDataOrder: Boolean = false,
        val selectionDataId: Int = -1,
        val selectionLimitConfig: SelectionLimitConfig? = null,
        val extra: Bundle = Bundle()
    ) {
        enum class DataSet {
            CAMERA, PERSON, RECYCLE, MAP, WIDGET, OTHER , SHARED_ALBUM
        }

        /**
         * False only when the set path is empty.
         */
        val isDataSet : Boolean = setPath.length > 0

        /**
         * First match wins: camera album paths are checked before person, recycle, widget, map and
         * shared album prefixes.
         */
        val whichDataSet: DataSet = when {
            isCameraAlbum(setPath) -> DataSet.CAMERA
            setPath.startsWith(SourceConstants.Person.PATH_ALBUM_PERSON_ANY.toString()) -> DataSet.PERSON
            setPath.startsWith(SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString()) -> DataSet.RECYCLE
            setPath.startsWith(SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.toString()) -> DataSet.WIDGET
            setPath.startsWith(SourceConstants.Local.PATH_ALBUM_MAP_ADDRESS.toString()) -> DataSet.MAP
            setPath.startsWith(SourceConstants.Shared.PATH_ALBUM_ALL_ANY.toString()) -> DataSet.SHARED_ALBUM
            else -> DataSet.OTHER
        }

    }

    data class Title(
        val resources: Resources,
        val usePhotoPageToolbar: Boolean = false,
        val navigationIconResId: Int = 0,
        val titleId: Int = 0,
        val titleText: String? = null,
        val albumName: String = "",
        val useLightStatusBar: Boolean = false
    ) {
        /**
         * A non-zero id is resolved through resources. If that throws, titleText is used instead;
         * with id 0, titleText is used directly.
         */
        val titleContent: String?
            get() = if (titleId != 0) runCatching { resources.getString(titleId) }.getOrElse { titleText } else titleText
    }

    data class Transition(
        @Deprecated("use enterAnimation/exitAnimation instead")
        val remoteSourceBounds: RectF = RectF(),
        @Deprecated("use enterAnimation/exitAnimation instead")
        val localSourceBounds: RectF = RectF(),
        val isEnterTransitionAnimationEnabled: Boolean = false,
        val isExitTransitionAnimationEnabled: Boolean = false,
        @Deprecated("use enterAnimation/exitAnimation instead")
        val positionControllerKey: String? = null,
        val isForceFinishActivity: Boolean = false,
        val enterTransition: PageTransitionMaker =
            PageTransitionMaker(), // control how page enter .
        val exitTransition: PageTransitionMaker =
            PageTransitionMaker()   // control how page exit or changing content.
    ) {
        /**
         * Fixed when the object is built, true if either the enter or the exit animation is
         * enabled.
         */
        val isTransitionAnimationEnabled: Boolean =
            isEnterTransitionAnimationEnabled || isExitTransitionAnimationEnabled

        /**
         * Passes focus changes to the exit transition maker only; the enter maker is not notified.
         */
        fun notifyCurrentFocusPageChanged(
            focus: Int,
            itemPath: Path?,
            isFromSetWallpaper: Boolean
        ) {
            exitTransition.notifyCurrentFocusPageChanged(focus, itemPath, isFromSetWallpaper)
        }
    }

    data class Exit(
        val isFinishSelf: Boolean,
        val launchRule: IPhotoLaunchPageRule
    )

    /**
     * The menu present plus action flag sets; the arrays need content-based equality.
     */
    data class Menu(
        val present: PhotoMenuPresent = PhotoMenuPresent.None,
        val enabledActions: LongArray = longArrayOf(),
        val disabledActions: LongArray = longArrayOf(),
        val requestFeatures: LongArray = longArrayOf()
    ) {
        /**
         * Arrays are compared by content. requestFeatures does not take part in equality or in the
         * hash.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Menu

            if (present != other.present) return false
            if (!enabledActions.contentEquals(other.enabledActions)) return false
            if (!disabledActions.contentEquals(other.disabledActions)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = present.hashCode()
            result = 31 * result + enabledActions.contentHashCode()
            result = 31 * result + disabledActions.contentHashCode()
            return result
        }
    }

    /**
     * savePath holds the save location as a URI fragment, as built by collectForOutputTo.
     */
    data class OutputTo(
        val savePath: Uri
    )

    data class PreviewShot(
        val size: Size,
        val itemPath: String,
        val mimeType: String,
        val thumbnail: Drawable,
        val extra: Bundle
    )

    /**
     * Each limit defaults to the maximum of its type, which means unrestricted selection.
     */
    data class SelectionLimitConfig(
        val selectCountLimit: Int = Int.MAX_VALUE,
        val selectSizeLimit: Long = Long.MAX_VALUE,
        val selectSingleImageSizeLimit: Long = Long.MAX_VALUE,
        val selectSingleVideoSizeLimit: Long = Long.MAX_VALUE
    )
}
