/*
 * Turns the editor's launch intent into values published on the VM bus for the rest of the editor.
 * The init block registers one publisher channel per topic plus four repliers. A reply on the
 * Collect topic runs collect, which publishes the exit rule, flags, thumbnail and HDR drawable
 * straight from the extras, then the data source and edit type. It then starts IO coroutines that
 * resolve the media item, check for a parametric project, decode an olive photo and, after the
 * first main texture, load the watermark. boundsProvider, photoPageAction and dataSource are kept
 * from collect for later replies and helpers, and onDestroy unregisters everything and drops the
 * session and sink.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.util.Size
import androidx.fragment.app.FragmentActivity
import com.oplus.aiunit.vision.OLivePhotoDecodeCoroutine
import com.oplus.aiunit.vision.ThumbnailCollectTask
import com.oplus.aiunit.vision.UpdateWatermarkAddressCoroutine
import com.oplus.aiunit.vision.UpdateWatermarkCoroutine
import com.oplus.aiunit.vision.WatermarkLoadLambda
import com.oplus.aiunit.vision.checkParametricProjectCoroutine
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.ui.transition.ITransitionBoundsProvider
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.exit.ExitRuleImpl
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.exit.IExitRule
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition.EditingTransitionParams
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeUntilConsumed
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The editor's input: reads the launch intent (on "InputArgumentsVM/Collect") and publishes what the
 * other sub VMs and sections read from it: the data source, media item, thumbnail and HDR drawable,
 * the edit type, the exit rule, and what is derived from the file (parametric project, olive photo,
 * origin thumbnail, watermark).
 */
class InputArgumentsVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * The exit rule of this launch, and whether the source picture is deleted once the edit is saved.
     */
    class Exit(val rule: IExitRule, val isDeleteOriginPictureAfterEdited: Boolean)

    /**
     * Every channel stays null when the VM has no bus; each publish through ?. then does nothing.
     */
    private var dataSourceChannel: PublisherChannel<DataSource>? = null
    /**
     * Left internal, unlike the private ones, so code in the module outside this class can publish
     * on it.
     */
    internal var mediaItemChannel: PublisherChannel<MediaItem>? = null
    internal var thumbnailChannel: PublisherChannel<Bitmap>? = null
    private var hdrDrawableChannel: PublisherChannel<HdrImageDrawable>? = null
    internal var originThumbnailChannel: PublisherChannel<Bitmap>? = null
    internal var originHdrDrawableChannel: PublisherChannel<HdrImageDrawable>? = null
    internal var originWatermarkInfoChannel: PublisherChannel<WatermarkInfo>? = null
    internal var parametricDataSourceChannel: PublisherChannel<ParametricDataSource>? = null
    internal var olivePhotoDataSourceChannel: PublisherChannel<OLivePhotoDataSource>? = null
    internal var olivePhotoEditInfoChannel: PublisherChannel<OlivePhotoEditInfo>? = null
    private var editTypeChannel: PublisherChannel<String>? = null
    private var phoneInfoChannel: PublisherChannel<PhoneInfo>? = null
    private var exitChannel: PublisherChannel<Exit>? = null
    private var isSupportLosslessChannel: PublisherChannel<Boolean>? = null
    private var isSupportHdrEditChannel: PublisherChannel<Boolean>? = null
    private var menuAutoSelectChannel: PublisherChannel<Int>? = null
    private var visibleRectChannel: PublisherChannel<Rect>? = null
    private var hasselWatermarkStatusChannel: PublisherChannel<HasselWatermarkStatus>? = null
    private var cameraWatermarkSettingChannel: PublisherChannel<Map<String, Any?>>? = null
    /**
     * These two publish on OperatingVM's topic names, though they are registered by this VM.
     */
    internal var updateWatermarkEffectChannel: PublisherChannel<WatermarkInfo?>? = null
    internal var recoverWatermarkEffectChannel: PublisherChannel<WatermarkInfo?>? = null

    /** The session opened only to decode the origin file's thumbnail (ThumbnailFromOriginFileCollector). */
    internal var editingSession: IEditingSession? = null

    /** The sink of that session, removed once its frame arrived. */
    internal var outputSink: IAvSink? = null

    /** True when the source carries a parametric project (set after the project check). */
    internal var isParametricEdit: Boolean = false

    /**
     * Set by collect once a uri is found; read by collectForThumbnailFromUri, and by
     * getOrientation for its error log.
     */
    private var dataSource: DataSource? = null

    /** Where the caller shows the photo, for the enter and exit transitions (may be absent). */
    private var boundsProvider: ITransitionBoundsProvider? = null

    /** The photo page's action after a save: the camera's review action when the camera started the edit. */
    private var photoPageAction: String? = null

    /**
     * The args are the activity (null when missing or of another type) and the intent; without an
     * Intent nothing is collected and the reply is null.
     */
    private val collectRep = object : ReplierChannel<Unit> {
        override fun onReply(vararg args: Any): Unit? {
            val activity = args.getOrNull(0) as? FragmentActivity
            val intent = args.getOrNull(1) as? Intent ?: return null
            collect(activity, intent)
            return Unit
        }
    }

    /**
     * Needs two Size args (container, then bitmap); replies null if either is missing or the
     * intent carried no bounds provider.
     */
    private val collectExitBoundsRep = object : ReplierChannel<Rect?> {
        override fun onReply(vararg args: Any): Rect? {
            val containerSize = args.getOrNull(0) as? Size ?: return null
            val bitmapSize = args.getOrNull(1) as? Size ?: return null
            return boundsProvider?.getExitBounds(containerSize, bitmapSize)
        }
    }

    private val collectExitAnimationParamsRep = object : SingleArgReplierChannel<Size, Unit>() {
        override fun onSingleReply(arg: Size) {
            collectExitAnimationParams(arg)
        }
    }

    /**
     * Null until collect has run.
     */
    private val collectPhotoPageActionRep = object : EmptyArgReplierChannel<String?>() {
        override fun onEmptyReply(): String? = photoPageAction
    }

    init {
        vmBus?.apply {
            dataSourceChannel = register(TOPIC_DATA_SOURCE)
            mediaItemChannel = register(TOPIC_MEDIA_ITEM)
            thumbnailChannel = register(TOPIC_THUMBNAIL)
            hdrDrawableChannel = register(TOPIC_HDR_DRAWABLE)
            originThumbnailChannel = register(TOPIC_ORIGIN_THUMBNAIL)
            originHdrDrawableChannel = register(TOPIC_ORIGIN_HDR_DRAWABLE)
            originWatermarkInfoChannel = register(TOPIC_ORIGIN_WATERMARK_INFO)
            parametricDataSourceChannel = register(TOPIC_PARAMETRIC_DATA_SOURCE)
            olivePhotoDataSourceChannel = register(TOPIC_OLIVE_PHOTO_DATA_SOURCE)
            olivePhotoEditInfoChannel = register(TOPIC_OLIVE_PHOTO_EDIT_INFO)
            editTypeChannel = register(TOPIC_EDIT_TYPE)
            // PhoneInfo is the only topic registered with a value, read from config when the VM is
            // built.
            phoneInfoChannel = register(TOPIC_PHONE_INFO, createPhoneInfo())
            exitChannel = register(TOPIC_EXIT)
            isSupportLosslessChannel = register(TOPIC_IS_SUPPORT_LOSSLESS)
            isSupportHdrEditChannel = register(TOPIC_IS_SUPPORT_HDR_EDIT)
            menuAutoSelectChannel = register(TOPIC_MENU_AUTO_SELECT)
            visibleRectChannel = register(TOPIC_VISIBLE_RECT)
            hasselWatermarkStatusChannel = register(TOPIC_HASSEL_WATERMARK_STATUS)
            cameraWatermarkSettingChannel = register(TOPIC_CAMERA_WATERMARK_SETTING)
            updateWatermarkEffectChannel = register(TOPIC_UPDATE_WATERMARK_EFFECT)
            recoverWatermarkEffectChannel = register(TOPIC_RECOVER_WATERMARK_EFFECT)
            register(REPLY_COLLECT, collectRep)
            register(REPLY_COLLECT_EXIT_BOUNDS, collectExitBoundsRep)
            register(REPLY_COLLECT_EXIT_ANIMATION_PARAMS, collectExitAnimationParamsRep)
            register(REPLY_COLLECT_PHOTO_PAGE_ACTION, collectPhotoPageActionRep)
        }
    }

    /**
     * Reads the launch intent. What the intent holds is published at once; what must be read from the
     * file (media item, thumbnail when none was passed, parametric project, olive photo, watermark) is
     * published from coroutines.
     */
    private fun collect(activity: FragmentActivity?, intent: Intent) {
        // A missing edit skill falls back to the normal editor's tag.
        val editType = IntentUtils.getStringExtra(intent, KEY_EDIT_SKILL) ?: PhotoEditorType.NORMAL.tag
        val uriString = IntentUtils.getStringExtra(intent, KEY_IMAGE_URI)
        val mediaItemPath = IntentUtils.getStringExtra(intent, KEY_MEDIA_ITEM_PATH)
        val mediaSetPath = IntentUtils.getStringExtra(intent, KEY_MEDIA_SET_PATH)
        // The uri comes from the explicit uri extra, then the intent data, then the content uri of
        // the media object at the media item path. An intent with only editor_media_item_path set
        // therefore gets its uri through DataManager.
        val imageUri = uriString?.let { Uri.parse(it) } ?: intent.data
            ?: mediaItemPath?.let { DataManager.getMediaObject(Path.fromString(it))?.contentUri }
        GLog.d(TAG, 3) { "[collect] editType=$editType, uri=$imageUri, activity=${activity?.javaClass?.simpleName}" }

        val isFromExternal = intent.getBooleanExtra(KEY_IS_FROM_EXTERNAL, false)
        val chainFrom = IntentUtils.getStringExtra(intent, KEY_CHAIN_FROM)
        val invoker = IntentUtils.getStringExtra(intent, KEY_INVOKER)
        val filePath = IntentUtils.getStringExtra(intent, KEY_FILE_PATH)
        // Comma-separated list, so "share,delete" gives finishToShare true; with no extra the list
        // is empty.
        val finishOperations = IntentUtils.getStringExtra(intent, KEY_FINISH_OPERATE)?.split(",") ?: emptyList()
        // Compared by string form against the lock camera album path.
        val isFromExtLockCamera = SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA.toString() == mediaSetPath
        // The exit rule is published before the uri check, so even a launch without an image gets
        // one. finishOnCancel follows is_from_external, and isInternalSdcard is true when no file
        // path was given.
        exitChannel?.publish(
            Exit(
                ExitRuleImpl(
                    finishToShare = FINISH_OPERATE_SHARE in finishOperations,
                    fromExtLockCamera = isFromExtLockCamera,
                    source = mediaSetPath,
                    finishOnCancel = isFromExternal,
                    invoker = invoker,
                    editSkill = editType,
                    chainFrom = chainFrom,
                    isInternalSdcard = filePath?.let { OplusEnvironment.isInternalPath(it) } ?: true
                ),
                intent.getBooleanExtra(KEY_DELETE_ORIGIN_AFTER_EDITED, false)
            )
        )
        // The camera chain or the lock camera album gives the camera review action; anything else
        // gives ACTION_VIEW.
        photoPageAction = if (chainFrom == CHAIN_FROM_CAMERA || isFromExtLockCamera) {
            AppBrandConstants.Action.ACTION_REVIEW_CAMERA
        } else {
            Intent.ACTION_VIEW
        }
        isSupportLosslessChannel?.publish(intent.getBooleanExtra(KEY_SUPPORT_LOSS_LESS_CACHE, false))
        hasselWatermarkStatusChannel?.publish(
            HasselWatermarkStatus(
                intent.getBooleanExtra(KEY_HAS_HASSEL_WATERMARK, false),
                intent.getBooleanExtra(KEY_HASSEL_WATERMARK_EDITABLE, false)
            )
        )
        // Only the camera watermark edit type publishes all extras, as a map from extra name to
        // value.
        if (editType == PhotoEditorType.WATERMARK_CAMERA.tag) {
            // The camera hands its watermark settings as plain extras; the section reads them by name.
            intent.extras?.let { extras ->
                cameraWatermarkSettingChannel?.publish(extras.keySet().associateWith { @Suppress("DEPRECATION") extras.get(it) })
            }
        }

        // The thumbnail and the HDR gray image arrive as binders; a failed read yields null
        // instead of failing collect.
        val thumbnail = readBinderBitmap(intent, KEY_THUMBNAIL)
        val hdrDrawable = readHdrDrawable(intent)
        hdrDrawable?.let { hdrDrawableChannel?.publish(it) }
        // Published even without an HDR drawable, as false.
        isSupportHdrEditChannel?.publish(isHdrEditSupported(hdrDrawable))
        // Kept for the enter bounds below and for the exit bounds and exit animation replies
        // later.
        boundsProvider = @Suppress("DEPRECATION") intent.getParcelableExtra<ITransitionBoundsProvider>(KEY_PHOTO_POSITION_FOR_EDITOR)
        if (thumbnail != null) {
            thumbnailChannel?.publish(thumbnail)
            // The enter rect is sized from the thumbnail, so without a thumbnail no visible rect
            // is published.
            boundsProvider?.getEnterBounds(Size(thumbnail.width, thumbnail.height))?.let { visibleRectChannel?.publish(it) }
        }

        // With no uri only the edit type is still published; no data source, media item, thumbnail
        // decode or watermark load follows.
        if (imageUri == null) {
            GLog.e(TAG, "[collect] no image uri in the intent")
            editTypeChannel?.publish(editType)
            return
        }
        // The rotation extra defaults to 0.
        val source = DataSource(
            imageUri = imageUri,
            filePath = filePath,
            mediaItemPath = mediaItemPath,
            mediaSetPath = mediaSetPath,
            rotation = intent.getIntExtra(KEY_ROTATION, 0)
        )
        // Stored before publishing, so helpers such as collectForThumbnailFromUri can read it.
        dataSource = source
        dataSourceChannel?.publish(source)
        editTypeChannel?.publish(editType)

        // A thumbnail is decoded on IO only when the intent gave none.
        if (thumbnail == null) {
            launch(Dispatchers.IO, block = ThumbnailCollectTask(this))
        }
        // Steps run in order. The media item comes first, then the parametric check, whose
        // published value sets isParametricEdit, then the origin-file thumbnail from the published
        // data source. Olive decoding comes last and runs only for an olive photo item.
        launch(Dispatchers.IO) {
            val mediaItem = resolveMediaItem(source)
            mediaItem?.let { mediaItemChannel?.publish(it) }
            checkParametricProjectCoroutine()
            // Read back from the bus after the check; false when nothing was published or the
            // source is not parametric.
            isParametricEdit = vmBus?.get<ParametricDataSource>(TOPIC_PARAMETRIC_DATA_SOURCE)?.isParametric == true
            collectThumbnailFromOriginFile(vmBus?.get<DataSource>(TOPIC_DATA_SOURCE))
            if (mediaItem?.isOlivePhoto == true) {
                OLivePhotoDecodeCoroutine(source, this@InputArgumentsVM).decode()
            }
        }
        // The watermark is read once the first preview texture shows the photo's size.
        vmBus?.subscribeUntilConsumed<Texture>("Pipeline/MainTexture", true) { texture ->
            launch(Dispatchers.IO) { WatermarkLoadLambda(source, this@InputArgumentsVM, texture)() }
            // The handler returns true after the first texture; the watermark load runs on IO with
            // that texture and the data source.
            true
        }
    }

    /**
     * The media item of the source: by its media item path, else by its uri; null when neither
     * resolves to a media item.
     */
    internal fun resolveMediaItem(source: DataSource): MediaItem? =
        (source.mediaItemPath?.let { DataManager.getMediaObject(Path.fromString(it)) } as? MediaItem)
            ?: (DataManager.getMediaObject(source.imageUri) as? MediaItem)

    /**
     * The EXIF orientation of the file in degrees (0, 90, 180, 270); the media item's rotation when the
     * file cannot be read.
     */
    internal fun getOrientation(uri: Uri, mediaItem: MediaItem): Int = try {
        // Opens the uri read-only and closes the descriptor after reading. Flip and transpose
        // orientations map to 0, and a null descriptor falls back to the item's rotation.
        app.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            val tagFlag = ExifInterface(descriptor.fileDescriptor)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            GLog.d(TAG, 3, ExifTagFlagLog(tagFlag))
            when (tagFlag) {
                ExifInterface.ORIENTATION_ROTATE_90 -> DEGREE_90
                ExifInterface.ORIENTATION_ROTATE_180 -> DEGREE_180
                ExifInterface.ORIENTATION_ROTATE_270 -> DEGREE_270
                else -> 0
            }
        } ?: mediaItem.getRotation()
    } catch (e: Exception) {
        // Any exception also falls back to the item's rotation; the error is logged only when
        // collect has set a data source.
        dataSource?.let { GLog.e(TAG, 3, FileDescriptorErrorLog(it, e)) }
        mediaItem.getRotation()
    }

    /**
     * Decodes the source uri down to the full-thumbnail size (a power-of-two sample); null when it
     * cannot be read.
     */
    internal fun collectForThumbnailFromUri(): Bitmap? {
        val uri = dataSource?.imageUri ?: return null
        return try {
            // Two passes over the stream: bounds only here, then the real decode below.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            app.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            val targetSize = ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey())
            var sampleSize = 1
            // Doubles the sample while half of the longer side still reaches the target. With 4000
            // x 3000 and a target of 1080: 4000/2 = 2000 passes, giving 2; 4000/4 = 1000 fails, so
            // the bitmap decodes at 2000 x 1500. If the bounds could not be read, they stay -1 and
            // the sample stays 1 for any positive target.
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= targetSize) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            // Null when the stream cannot be opened or the decode fails.
            app.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            GLog.e(TAG, 3, PreviewThumbnailFailureLog(e))
            null
        }
    }

    /**
     * Writes the olive photo's video to a file in the cache directory, for the olive video editor;
     * null when the export fails.
     */
    internal fun exportTempOliveVideo(decode: OLiveDecode, photo: OLivePhoto, source: DataSource): File? {
        // The base name is the file name without extension, else the uri's last path segment, else
        // "olive". /x/IMG_1.jpg with a primary time of 1500000 gives olive_edit_IMG_1_1500000.mp4
        // in the cache directory.
        val name = source.filePath?.let { File(it).nameWithoutExtension } ?: source.imageUri.lastPathSegment ?: "olive"
        val file = File(app.cacheDir, "olive_edit_${name}_${photo.primaryPhotoTimeInUs}.mp4")
        // A file already at that path is overwritten; an exception counts as a failed export.
        val exported = try {
            file.outputStream().use { decode.exportVideo(it) }
        } catch (e: Exception) {
            GLog.e(TAG, "[exportTempOliveVideo] export failed", e)
            false
        }
        // A failed or partial export is deleted, so callers get a file only on success.
        if (!exported) {
            file.delete()
            return null
        }
        return file
    }

    /**
     * The watermark read from the photo, with its capture, goes to OperatingVM's image pack and its
     * recover-watermark topic.
     */
    internal fun updateWatermark(watermarkInfo: WatermarkInfo?, capture: Bitmap?) {
        // Runs on IO; the capture and the info may both be null.
        launch(Dispatchers.IO, block = UpdateWatermarkCoroutine(this, capture, watermarkInfo))
    }

    /**
     * The address resolved for the watermark's location; a blank address changes nothing.
     */
    internal fun updateWatermarkAddress(address: WatermarkAddressBean?, addressText: String?) {
        // Null, empty or whitespace-only text returns early.
        if (addressText.isNullOrBlank()) {
            return
        }
        launch(Dispatchers.IO) { UpdateWatermarkAddressCoroutine(addressText, address) }
    }

    /**
     * The exit animation: the current thumbnail moves from where the editor shows it in the window to
     * where the caller shows the photo. Nothing is sent when the caller gave no position.
     */
    private fun collectExitAnimationParams(windowSize: Size) {
        // Needs both a bounds provider and a published thumbnail; otherwise nothing is sent and
        // the transition gets no params.
        val provider = boundsProvider ?: return
        val bitmap = vmBus?.get<Bitmap>(TOPIC_THUMBNAIL) ?: return
        val bitmapSize = Size(bitmap.width, bitmap.height)
        // The source rect is where the thumbnail is fitted inside a window-sized rect starting at
        // 0,0.
        val source = EditingTransitionParams().getFinalDisplayRect(
            Rect(0, 0, windowSize.width, windowSize.height), bitmap.width, bitmap.height
        )
        val destination = provider.getExitBounds(windowSize, bitmapSize)
        // The HDR drawable is passed too, null when the launch had none.
        val params = ExitTransitionParams(bitmap, this, vmBus?.get<HdrImageDrawable>(TOPIC_HDR_DRAWABLE), source, destination)
        vmBus?.notifyOnce<Any>("TransitionVM/ExitAnimationParamsReady", params)
    }

    private fun readBinderBitmap(intent: Intent, key: String): Bitmap? = try {
        // A missing binder, one that yields no bitmap, or one that throws gives null.
        intent.extras?.getBinder(key)?.let { ITransBitmap.Stub.asInterface(it)?.bitmap }
    } catch (e: Exception) {
        GLog.e(TAG, "[readBinderBitmap] $key", e)
        null
    }

    private fun readHdrDrawable(intent: Intent): HdrImageDrawable? {
        // An HDR drawable needs both the gray image and the metadata; either one missing gives
        // null.
        val grayImage = readBinderBitmap(intent, KEY_BRIGHTEN_GRAY_IMAGE) ?: return null
        val metadata = @Suppress("DEPRECATION") intent.getParcelableExtra<IHdrMetadataPack>(KEY_BRIGHTEN_METADATA) ?: return null
        return HdrImageDrawable(grayImage, metadata)
    }

    /** HDR content can be edited when the device edits its kind (local HDR or Ultra HDR). */
    private fun isHdrEditSupported(drawable: HdrImageDrawable?): Boolean = when (drawable?.metadata) {
        is LHdrMetadataPack -> ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr_edit")
        is UHdrMetadataPack -> ConfigAbilityWrapper.getBoolean("feature_is_support_uhdr_edit")
        else -> false
    }

    /**
     * The market name falls back to the device model, and the first API level to the running SDK,
     * when config has no value.
     */
    private fun createPhoneInfo(): PhoneInfo = PhoneInfo(
        marketName = ConfigAbilityWrapper.getString("market_name") ?: Build.MODEL,
        isRealmeBrand = ConfigAbilityWrapper.getBoolean("is_realme_brand"),
        isOneplusBrand = ConfigAbilityWrapper.getBoolean("is_oneplus_brand"),
        isRegionCN = ConfigAbilityWrapper.getBoolean("is_region_cn"),
        isTablet = ConfigAbilityWrapper.getBoolean("is_tablet"),
        firstApiLevel = ConfigAbilityWrapper.getInt("first_api_level", Build.VERSION.SDK_INT),
        isSupportedIpuWatermark = ConfigAbilityWrapper.getBoolean("feature_is_support_ipu_watermark")
    )

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            // Every replier and channel registered in init has its unregister call here; a new
            // topic needs both.
            unregister(REPLY_COLLECT, collectRep)
            unregister(REPLY_COLLECT_EXIT_BOUNDS, collectExitBoundsRep)
            unregister(REPLY_COLLECT_EXIT_ANIMATION_PARAMS, collectExitAnimationParamsRep)
            unregister(REPLY_COLLECT_PHOTO_PAGE_ACTION, collectPhotoPageActionRep)
            unregisterT(TOPIC_DATA_SOURCE, dataSourceChannel)
            unregisterT(TOPIC_MEDIA_ITEM, mediaItemChannel)
            unregisterT(TOPIC_THUMBNAIL, thumbnailChannel)
            unregisterT(TOPIC_HDR_DRAWABLE, hdrDrawableChannel)
            unregisterT(TOPIC_ORIGIN_THUMBNAIL, originThumbnailChannel)
            unregisterT(TOPIC_ORIGIN_HDR_DRAWABLE, originHdrDrawableChannel)
            unregisterT(TOPIC_ORIGIN_WATERMARK_INFO, originWatermarkInfoChannel)
            unregisterT(TOPIC_PARAMETRIC_DATA_SOURCE, parametricDataSourceChannel)
            unregisterT(TOPIC_OLIVE_PHOTO_DATA_SOURCE, olivePhotoDataSourceChannel)
            unregisterT(TOPIC_OLIVE_PHOTO_EDIT_INFO, olivePhotoEditInfoChannel)
            unregisterT(TOPIC_EDIT_TYPE, editTypeChannel)
            unregisterT(TOPIC_PHONE_INFO, phoneInfoChannel)
            unregisterT(TOPIC_EXIT, exitChannel)
            unregisterT(TOPIC_IS_SUPPORT_LOSSLESS, isSupportLosslessChannel)
            unregisterT(TOPIC_IS_SUPPORT_HDR_EDIT, isSupportHdrEditChannel)
            unregisterT(TOPIC_MENU_AUTO_SELECT, menuAutoSelectChannel)
            unregisterT(TOPIC_VISIBLE_RECT, visibleRectChannel)
            unregisterT(TOPIC_HASSEL_WATERMARK_STATUS, hasselWatermarkStatusChannel)
            unregisterT(TOPIC_CAMERA_WATERMARK_SETTING, cameraWatermarkSettingChannel)
            unregisterT(TOPIC_UPDATE_WATERMARK_EFFECT, updateWatermarkEffectChannel)
            unregisterT(TOPIC_RECOVER_WATERMARK_EFFECT, recoverWatermarkEffectChannel)
        }
        // Only the references are dropped; the session and sink are not closed here.
        editingSession = null
        outputSink = null
    }

    companion object {
        const val TAG = "InputArgumentsVM"

        private const val TOPIC_DATA_SOURCE = "$TAG/DataSource"
        private const val TOPIC_MEDIA_ITEM = "$TAG/MediaItem"
        private const val TOPIC_THUMBNAIL = "$TAG/Thumbnail"
        private const val TOPIC_HDR_DRAWABLE = "$TAG/HdrDrawable"
        private const val TOPIC_ORIGIN_THUMBNAIL = "$TAG/OriginThumbnail"
        private const val TOPIC_ORIGIN_HDR_DRAWABLE = "$TAG/OriginHdrDrawable"
        private const val TOPIC_ORIGIN_WATERMARK_INFO = "$TAG/OriginWatermarkInfo"
        private const val TOPIC_PARAMETRIC_DATA_SOURCE = "$TAG/ParametricDataSource"
        private const val TOPIC_OLIVE_PHOTO_DATA_SOURCE = "$TAG/OLivePhotoDataSource"
        private const val TOPIC_OLIVE_PHOTO_EDIT_INFO = "$TAG/OlivePhotoEditInfo"
        private const val TOPIC_EDIT_TYPE = "$TAG/EditType"
        private const val TOPIC_PHONE_INFO = "$TAG/PhoneInfo"
        private const val TOPIC_EXIT = "$TAG/Exit"
        private const val TOPIC_IS_SUPPORT_LOSSLESS = "$TAG/IsSupportLossless"
        private const val TOPIC_IS_SUPPORT_HDR_EDIT = "$TAG/IsSupportHdrEdit"
        private const val TOPIC_MENU_AUTO_SELECT = "$TAG/MenuAutoSelect"
        private const val TOPIC_VISIBLE_RECT = "$TAG/VisibleRect"
        private const val TOPIC_HASSEL_WATERMARK_STATUS = "$TAG/HasselWatermarkStatus"
        private const val TOPIC_CAMERA_WATERMARK_SETTING = "$TAG/CameraWatermarkSetting"
        /**
         * These two names sit in OperatingVM's namespace rather than this VM's TAG.
         */
        private const val TOPIC_UPDATE_WATERMARK_EFFECT = "OperatingVM/UpdateWatermarkEffect"
        private const val TOPIC_RECOVER_WATERMARK_EFFECT = "OperatingVM/RecoverWatermarkEffect"
        private const val REPLY_COLLECT = "$TAG/Collect"
        private const val REPLY_COLLECT_EXIT_BOUNDS = "$TAG/CollectExitBounds"
        private const val REPLY_COLLECT_EXIT_ANIMATION_PARAMS = "$TAG/CollectExitAnimationParams"
        private const val REPLY_COLLECT_PHOTO_PAGE_ACTION = "$TAG/CollectPhotoPageAction"

        // Launch intent keys, as the editor's launchers (EditPhotoOperation, IntentConstant) put them.
        private const val KEY_IMAGE_URI = "editor_image_uri"
        private const val KEY_FILE_PATH = "editor_image_path"
        private const val KEY_MEDIA_ITEM_PATH = "editor_media_item_path"
        private const val KEY_MEDIA_SET_PATH = "editor_media_set_path"
        private const val KEY_ROTATION = "rotation"
        private const val KEY_EDIT_SKILL = "edit_skill"
        private const val KEY_INVOKER = "invoker"
        private const val KEY_CHAIN_FROM = "chain_from"
        private const val KEY_IS_FROM_EXTERNAL = "is_from_external"
        private const val KEY_FINISH_OPERATE = "finish_operate"
        private const val KEY_DELETE_ORIGIN_AFTER_EDITED = "DeleteOriginPictureAfterEdited"
        private const val KEY_SUPPORT_LOSS_LESS_CACHE = "support_loss_less_cache"
        private const val KEY_THUMBNAIL = "editor_thumbnail"
        private const val KEY_BRIGHTEN_GRAY_IMAGE = "brighten_gray_image"
        private const val KEY_BRIGHTEN_METADATA = "brighten_metadata"
        private const val KEY_PHOTO_POSITION_FOR_EDITOR = "photo_position_for_editor"
        private const val KEY_HAS_HASSEL_WATERMARK = "has_hassel_watermark"
        private const val KEY_HASSEL_WATERMARK_EDITABLE = "hassel_watermark_editable"
        private const val FINISH_OPERATE_SHARE = "share"
        private const val CHAIN_FROM_CAMERA = "camera"
        private const val DEGREE_90 = 90
        private const val DEGREE_180 = 180
        private const val DEGREE_270 = 270
    }
}
