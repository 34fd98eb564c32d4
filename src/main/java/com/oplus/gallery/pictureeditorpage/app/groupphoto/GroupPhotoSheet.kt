/*
 * Runs the group-photo editing sheet. It reads the saved optimization state of the shown image and
 * starts pre-handling, through the group-photo ability, for the main frame, the extra frames and
 * the nearest group photo. It then switches the shown picture between resolution and expression
 * optimization turned on and off. Each pair of those two flags maps through stateKey to one bitmap
 * in bitmapCache and, for face results, to one entry in faceResultCache, so returning to a state
 * seen before reuses its bitmap instead of running the ability again.
 * updateTextureByOptimizationState is the only place that assigns postEffectTexture, and it then
 * copies the state into postState. Saving passes the cached face results and postState to an IO
 * coroutine, whose callback syncs the media database and gives the listener a resized bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Size

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.saveAndUpdateImageState
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.opengl.transform.AABBBox
import com.oplus.gallery.foundation.opengl.transform.CompoundMatrixProxy
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.ext.parseId
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.toInt
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.text.CustomInfoTextUtil
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.caching.StorageQuality
import com.oplus.gallery.framework.abilities.groupphoto.FaceData
import com.oplus.gallery.framework.abilities.groupphoto.FaceDataPack
import com.oplus.gallery.framework.abilities.groupphoto.GPCanceller
import com.oplus.gallery.framework.abilities.groupphoto.GPOptimizedFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoDeviceInfo
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaveResultInfo
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility
import com.oplus.gallery.framework.abilities.groupphoto.ImageInfoParams
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleCallback
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo
import com.oplus.gallery.framework.abilities.groupphoto.ResolutionFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResultCallback
import com.oplus.gallery.framework.abilities.groupphoto.SaveImageDataParams
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GroupPhotoPreHandler
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GroupPhotoScope
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.IGroupPhotoPreHandler
import com.oplus.gallery.framework.abilities.groupphoto.utils.GroupPhotoFaceUtils
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.rotateclip.processor.TextureClipRotateTask
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Sheet whose work begins in onCreate, which starts pre-handling on a CPU worker and registers
 * effectTextureListener. It ends in onDestroyed, which cancels running optimization tasks before
 * it recycles cached bitmaps and releases the pack and the textures.
 */
class GroupPhotoSheet : Sheet() {
    /**
     * Looked up once from the application. It is null when the application is not a
     * GalleryApplication, and every use below is null-safe, so in that case the optimization calls
     * do nothing.
     */
    internal val ability: IGroupPhotoAbility? by lazy {
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IGroupPhotoAbility::class.java)
    }

    /**
     * Like the next lazy properties, this is read from the pack's media item on first access and
     * then kept. If the pack is still null at that moment, the value stays null (or 0) for the
     * rest of the sheet's life.
     */
    private val filePath: String? by lazy { groupPhotoImagePack?.mediaItem?.filePath }

    /**
     * A value of 0 makes updateTextureByOptimizationState skip the GL rotate task and keeps
     * getPostTextureBitmap from rotating.
     */
    private val rotation: Int by lazy { groupPhotoImagePack?.mediaItem?.rotation ?: 0 }

    private val mimeType: String? by lazy { groupPhotoImagePack?.mediaItem?.mimeType }

    private val path: Path? by lazy { groupPhotoImagePack?.mediaItem?.path }

    /**
     * Falls back to Display P3 when the pack has no color space. The value goes into the save
     * parameters and is applied to sub images loaded in getOriginalBitmap.
     */
    private val colorSpace: ColorSpace by lazy {
        groupPhotoImagePack?.colorSpace ?: ColorSpace.get(ColorSpace.Named.DISPLAY_P3)
    }
    /**
     * Set on the worker at the start of onCreate's job; nothing in this class reads it.
     */
    internal var startTime = 0L

    /**
     * Read-only view of _preHandler. _preHandler is created on the worker in onCreate and set back
     * to null in onDestroyed, so a pre-handle call made before then passes null to the ability.
     */
    private val preHandler: IGroupPhotoPreHandler?
        get() = _preHandler
    private var _preHandler: IGroupPhotoPreHandler? = null

    /**
     * One listener instance, built with this sheet, is shared by the main-frame, extra-frame and
     * closest-photo pre-handle calls.
     */
    private val preHandleCallback: PreHandleCallback by lazy { PreHandleCallbackListener(this) }
    /**
     * Nothing in this class writes to this list. The JvmName gives the property getter a name that
     * does not clash with the explicit getDecodeTimeList function on the JVM, and the same applies
     * to the annotated properties below.
     */
    @get:JvmName("getDecodeTimeListValue")
    internal val decodeTimeList: MutableList<Long> = mutableListOf()
    @get:JvmName("getFaceDetectTimeListValue")
    internal val faceDetectTimeList: MutableList<Long> = mutableListOf()

    @get:JvmName("getEyeDetectTimeValue")
    internal var eyeDetectTime: Long? = null

    /**
     * Optimization state loaded with the pre-effect texture. hasModified compares it with
     * postState, and setupBitmapOperationCache and getOriginalBitmap decide from it which stored
     * image is the un-optimized one.
     */
    @get:JvmName("getPreStateValue")
    internal var preState: GroupPhotoOptState = GroupPhotoOptState()
    @get:JvmName("getMainFrameClosedFaceNumValue")
    internal var mainFrameClosedFaceNum: Int = 0
    /**
     * Set to 1 by startClosestGroupPhotosPreHandleProcess when a nearest group photo with a
     * content URI exists. The local variable of the same name in onCreate hides it.
     */
    private var closestGroupPhotoImageNum: Int = 0
    /**
     * State currently on screen. It changes only in onPreEffectTextureChanged and at the end of
     * updateTextureByOptimizationState.
     */
    @get:JvmName("getPostStateValue")
    internal var postState: GroupPhotoOptState = GroupPhotoOptState()

    /**
     * Handed to the ability as a mutable map for each expression run. Its bitmaps get their color
     * space adjusted before each launch and are all recycled in onDestroyed.
     */
    internal val resultBitmaps: MutableMap<String, Bitmap> = mutableMapOf()
    /**
     * Holds one bitmap per stateKey. It is a ConcurrentHashMap because worker threads and the UI
     * path both write to it. The cache owns its bitmaps: updateTextureByOptimizationState recycles
     * a bitmap it replaces, and onDestroyed recycles them all.
     */
    private val bitmapCache: MutableMap<String, Bitmap> = ConcurrentHashMap()

    /**
     * Face results per stateKey. saveInternal reads the resolution-only, expression-only and
     * both-on entries from it.
     */
    private val faceResultCache: MutableMap<String, GPOptimizedFaceResult> = mutableMapOf()

    private var preEffectTexture: Texture? = null
    internal var postEffectTexture: Texture? = null

    /**
     * Holds the post texture that was just replaced. It is released on the next onTextureUploaded,
     * when it is replaced again, or in onDestroyed.
     */
    private var deprecatedTexture: Texture? = null

    /**
     * Computed at construction from a copy of the freshly built postState with every optimization
     * turned off. postState is declared above, so it is already set when this runs.
     */
    private val originalBitmapKey =
        stateKey(GroupPhotoOptState(postState).apply { turnOffAllOptimization() })
    /**
     * Key for the state with only resolution optimization. A bitmap under this key becomes the
     * resolution sub image when no optimization is shown.
     */
    private val resolutionOnlyKey =
        stateKey(GroupPhotoOptState(postState).apply {
            resolutionOptState = 1
            expressionOptState = 0
        })

    /**
     * Starts as an empty list. The onCreate worker replaces it with the ability's face rectangles,
     * and that value may be null.
     */
    private var originFaceList: List<Rect>? = mutableListOf()
    private var faceNum: Int? = null

    /**
     * launchResolutionOptimize starts the ability only while this is non-null.
     */
    private var faceResolutionStateCallback: ResultCallback? = null

    /**
     * launchExpressionOptimize launches its coroutine only while this is non-null. The getter and
     * setter JvmNames avoid clashing with the explicit get/setExpressionOptStateCallback
     * functions.
     */
    @get:JvmName("getExpressionOptStateCallbackValue")
    @set:JvmName("setExpressionOptStateCallbackValue")
    internal var expressionOptStateCallback: ResultCallback? = null

    /**
     * isPreHandleReady and preHandleFaceInfo are assigned outside this class.
     * launchExpressionOptimize checks them before it starts unless preState already has expression
     * optimization operated.
     */
    internal var isPreHandleReady: Boolean = false
    internal var waitPreHandleResult: Boolean = true
    internal var preHandleFaceInfo: PreHandleFaceInfo? = null
    /**
     * Coroutine of the running expression optimization. It is cancelled, together with the
     * ability's task, in cancelExpressionOpt and onDestroyed.
     */
    private var expOptJob: Job? = null
    /**
     * Replaced through setExpOptCanceller, which cancels the previous canceller first.
     */
    private var expOptCanceller: GPCanceller? = null

    /**
     * Read again on every access from the adapter's texture drum. It is null when the drum holds a
     * pack of another type.
     */
    internal val groupPhotoImagePack: GroupPhotoImagePack?
        get() = mAdapter?.textureDrum?.imagePack as? GroupPhotoImagePack

    /**
     * Content URI of the pack's media item. Several methods fall back to the page's imageUri when
     * this is null.
     */
    private val contentUri2: Uri?
        get() = groupPhotoImagePack?.mediaItem?.contentUri

    private val effectTextureListener: EditorPhotoDataAdapter.SimpleOnEffectTextureListener = object :
        EditorPhotoDataAdapter.SimpleOnEffectTextureListener() {
        // The state is set first because setupBitmapOperationCache branches on preState and stores
        // the pack bitmap under stateKey(preState). Both states get the same value, so hasModified
        // starts out false.
        override fun onPreEffectTextureChanged(texture: Texture?) {
            // Initialize preState and postState by uri
            val uri: Uri? = contentUri2
            if (uri != null) {
                ability?.getGroupPhotoOptimizedState(uri)?.let { state ->
                    preState.setTo(state)
                    postState.setTo(state)
                }
            }

            // Must run before any optimization toggle, because ensurePreEffectTexture relies on it
            // to have a pre texture to put into the drum.
            createPreEffectTexture()
            // cache local bitmaps
            setupBitmapOperationCache()
            // Main-frame pre-handling uses the pack's watermark-free bitmap, the same one the
            // cache above holds.
            runOnWorkThread(dispatcher = Dispatchers.CPU) {
                startMainFramePreHandleProcess(groupPhotoImagePack?.withoutWatermarkBitmap)
            }
            // The UI first shows the loaded postState, before any optimization runs.
            runOnUiThreadImmediate {
                editorGroupPhotoState?.updateUIAttributes(postState)
            }
            // The fetched device info is only logged here.
            AppScope.launch {
                val deviceInfo = getDeviceInfo()
                GLog.d(TAG, 3) { "<onPreEffectTextureChanged> deviceInfo=$deviceInfo" }
            }
        }

        // Releases the post texture replaced by the last texture swap once the adapter reports an
        // upload. The field keeps its reference until setDeprecatedTexture or onDestroyed handles
        // it again.
        override fun onTextureUploaded(texture: Texture?) {
            deprecatedTexture?.release()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Everything in this block runs off the main thread. The fields it sets (the pre-handler,
        // the face list and the face count) stay at their defaults until it gets that far.
        runOnWorkThread(dispatcher = Dispatchers.CPU) {
            startTime = System.currentTimeMillis()

            context?.let {
                ability?.initBestFaceEngine(it)
            }
            val closestGroupPhotoMediaItem: MediaItem? =
                ability?.findClosestGroupPhotos(mEditorBase.editablePhotoPage.imageUri)?.let {
                    it.getOrNull(0) as? MediaItem
                }
            // Counts 1 only when the item has a content URI, which is the same test
            // startClosestGroupPhotosPreHandleProcess makes before it starts.
            val closestGroupPhotoImageNum = if (closestGroupPhotoMediaItem?.contentUri == null) {
                0
            } else {
                1
            }
            val groupPhotoExtraFrameCnt: Int = getGroupPhotoExtraFrameCnt()

            // Extra frames plus the main frame plus an optional nearest photo. For example, 2
            // extra frames and a nearest photo give 4.
            val groupPhotoTotalFrameCnt = groupPhotoExtraFrameCnt + 1 + closestGroupPhotoImageNum
            GLog.d(TAG, 3) { "<onCreate> groupPhotoTotalFrameCnt=$groupPhotoTotalFrameCnt" }

            // Must exist before the pre-handle calls below, because they pass preHandler to the
            // ability.
            _preHandler = GroupPhotoPreHandler(
                groupPhotoTotalFrameCnt,
                groupPhotoTotalFrameCnt
            )

            // With a nearest photo, its index is the last slot: total 4 gives 3. Without one, the
            // function returns before the index is used.
            startClosestGroupPhotosPreHandleProcess(
                closestGroupPhotoMediaItem,
                groupPhotoTotalFrameCnt - closestGroupPhotoImageNum
            )
            startExtraFramePreHandleProcess()
            // Fills the data returned by getOriginFaceList and getFaceNum.
            val originFaceInfo = ability?.getOriginFaceInfo(mEditorBase.editablePhotoPage.imageUri)
            originFaceList = originFaceInfo?.faceRects
            faceNum = originFaceInfo?.faceNum
        }

        // Registered on the calling thread, so the listener is in place before the worker block
        // above finishes.
        mAdapter.addOnEffectTextureListener(effectTextureListener)
    }

    override fun onDestroyed() {
        // cancel tasks first, then release resources
        cancelResolutionOptimize(true)
        // The canceller is cancelled even when no job exists. The ability's task is cancelled only
        // when a job was started.
        expOptCanceller?.cancel()
        expOptJob?.let {
            it.cancel()
            ability?.cancelExpOptimizingTask()
        }
        // This includes the pack's watermark-free bitmap, which setupBitmapOperationCache stored
        // under stateKey(preState).
        bitmapCache.forEach { (_, bitmap) ->
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        // Only GenBestFaceResult entries own face bitmaps that get recycled here. Other result
        // types are left untouched.
        faceResultCache.forEach { (_, faceResult) ->
            if (faceResult is GenBestFaceResult) {
                faceResult.resultList.forEach { bestFace ->
                    if (bestFace.dstImg?.isRecycled == false) {
                        bestFace.dstImg?.recycle()
                    }
                }
            }
        }
        // A failure to release is only logged, so the rest of the teardown still runs.
        runCatching {
            _preHandler?.release()
        }.onFailure {
            GLog.w(TAG, 3) { "<onDestroyed> release preHandler failed, $it" }
        }
        _preHandler = null
        resultBitmaps.forEach { (_, bitmap) ->
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        // With the callbacks cleared, later launch calls find no callback and do not start the
        // ability.
        faceResolutionStateCallback = null
        expressionOptStateCallback = null
        mAdapter.removeOnEffectTextureListener(effectTextureListener)
        ability?.releaseExpressionResource()
        // The pack and the textures are released after the base teardown.
        super.onDestroyed()
        groupPhotoImagePack?.release()
        postEffectTexture?.release()
        preEffectTexture?.release()
        deprecatedTexture?.release()
    }

    /**
     * Releases both textures and clears the drum's references. The fields keep their references,
     * and ensurePreEffectTexture builds a new pre texture when it finds the current one invalid.
     */
    override fun releaseTexture(shouldRelease: Boolean) {
        preEffectTexture?.release()
        postEffectTexture?.release()
        val textureDrum = mAdapter.textureDrum
        textureDrum.preEffectTexture = null
        textureDrum.postEffectTexture = null
    }

    override fun restoreTextureWhenExit() {
        // do nothing
    }

    /**
     * Post textures come only from updateTextureByOptimizationState, so there is nothing to build
     * here.
     */
    override fun generateTexture(context: GLESLoader.GLJobContext?) {
        // do nothing
    }

    /**
     * Calls onPrepared first. It then returns 8 when the file path, content URI, media path or
     * watermark-free bitmap is missing, and returns 0 once the IO save has been submitted. The
     * real outcome arrives later through dealSaveResultInfoIfNeed.
     */
    override fun saveInternal(listener: EditorBaseState.OnSavedListener): Int {
        listener.onPrepared()
        val filePath = this.filePath
        if (filePath == null) {
            GLog.w(TAG, 3, "<submitSaveTask> filePath is null return fail!")
            return 8
        }
        val contentUri = contentUri2 ?: run {
            GLog.w(TAG, 3, "<submitSaveTask> contentUri is null return fail!")
            return 8
        }
        val srcPath = path
        if (srcPath == null) {
            GLog.w(TAG, 3, "<submitSaveTask> srcPath is null return fail!")
            return 8
        }

        // HEIF/HEIC is detected from the lazily read mime type.
        val isHeicFormat = MimeTypeUtils.isHeifOrHeic(mimeType)
        var hasSubmittedTask = false
        val params = ImageInfoParams(
            filePath,
            contentUri,
            srcPath,
            postState,
            rotation,
            colorSpace,
            isHeicFormat
        )
        // The watermark-free bitmap is only checked here, not passed on. When it is null,
        // return@let leaves hasSubmittedTask false, so the method returns 8.
        groupPhotoImagePack?.let { pack ->
            pack.withoutWatermarkBitmap ?: run {
                return@let
            }
            // Each field is read from faceResultCache under a key built from a fresh state:
            // resolution only, expression only, and both. A missing or differently typed entry
            // leaves that field null.
            val fullFaceData = FaceDataPack().apply {
                faceUltraData = ((faceResultCache[stateKey(GroupPhotoOptState().apply {
                    resolutionOptState = 1
                    expressionOptState = 0
                })] as? ResolutionFaceResult)?.faceInfo) // 精修是否已处理
                genFaceData = (
                    (faceResultCache[stateKey(GroupPhotoOptState().apply {
                        resolutionOptState = 0
                        expressionOptState = 1
                    })] as? GenBestFaceResult)?.let { result ->
                        ArrayList<FaceData>().apply {
                            result.resultList.forEach { face ->
                                val dstImg = face.dstImg
                                // Keeps faces whose rect is null or non-empty and whose image
                                // exists. A null rect is stored as an empty Rect; a face with an
                                // empty rect is dropped.
                                if (face.rect?.isEmpty() != true && dstImg != null) {
                                    add(
                                        FaceData(
                                            face.rect ?: Rect(),
                                            dstImg.compressToBytes(CompressQuality.HIGH_QUALITY)
                                        )
                                    )
                                }
                            }
                        }
                    }
                ) // 是否合成
                genFaceUltraData = (
                    (faceResultCache[stateKey(GroupPhotoOptState().apply {
                        resolutionOptState = 1
                        expressionOptState = 1
                    })] as? ResolutionFaceResult)?.faceInfo
                ) // 组合精修是否已处理
            }

            // The watermark info is read from the pack at save time.
            val watermarkInfo = groupPhotoImagePack?.watermarkInfo
            val saveResultCallback: (GroupPhotoSaveResultInfo) -> Unit = { resultInfo ->
                dealSaveResultInfoIfNeed(resultInfo, listener)
            }
            // Runs on the IO dispatcher, so this method returns 0 before the save finishes.
            AppScope.launch(Dispatchers.IO) {
                saveAndUpdateImageState(
                    params,
                    watermarkInfo,
                    fullFaceData,
                    saveResultCallback
                )
            }
            hasSubmittedTask = true
        }

        if (!hasSubmittedTask) {
            GLog.w(TAG, 3, "<submitSaveTask> bitmap is null return")
            return 8
        }
        return 0
    }

    /**
     * A non-zero result code clears mIsSaving and reports the code. On success it syncs the cloud
     * and media database, builds the exit bitmap, warms the thumbnail, and then calls
     * onSaveFileComplete. When resultUri is null, the listener gets no call at all.
     */
    internal fun dealSaveResultInfoIfNeed(resultInfo: GroupPhotoSaveResultInfo, listener: EditorBaseState.OnSavedListener) {
        if (resultInfo.resultCode != 0) {
            mIsSaving = false
            listener.onSaveFileTip(resultInfo.resultCode)
            return
        }
        // update cloud resource
        context?.let { ApiDmManager.getCloudSyncDM().syncReplaceCloudFile(resultInfo.filePath) }
        resultInfo.resultUri?.let { resultUri ->
            ApiDmManager.getMediaDBSyncDM().executeIdsSync(longArrayOf(resultUri.parseId()))
            val savedBitmap = resultInfo.savedBitmap
            val rotation = this.rotation
            val time = System.currentTimeMillis()
            val rotatedBitmap: Bitmap? = if (savedBitmap != null) {
                // Target thumbnail size divided by the longer side, capped at 1. For a 4000×3000
                // bitmap and a target of 2000, the scale is 0.5. A 1000-pixel bitmap gives 2,
                // which is capped to 1.
                val scale = (ThumbnailSizeUtils.getTargetSizeInType(ThumbnailSizeUtils.getFullThumbnailKey()).toFloat() /
                    max(savedBitmap.height, savedBitmap.width)).coerceAtMost(1f)
                if (savedBitmap.isRecycled) {
                    GLog.w(TAG, 3) { "<dealSaveResultInfoIfNeed> savedBitmap is recycled" }
                    null
                } else if (scale == 1f && rotation == 0) {
                    savedBitmap.copy(savedBitmap.config, false)
                } else {
                    // Rotates about the center first, then scales. createBitmap with this matrix
                    // makes a new bitmap sized to the transformed bounds.
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat(), savedBitmap.width / 2f, savedBitmap.height / 2f)
                    matrix.postScale(scale, scale)
                    // Also handles a combined matrix that still comes out as identity.
                    if (matrix.isIdentity) {
                        savedBitmap.copy(savedBitmap.config, false)
                    } else {
                        Bitmap.createBitmap(
                            savedBitmap, 0, 0, savedBitmap.width, savedBitmap.height, matrix, true
                        ).also {
                            GLog.d(TAG, 5) {
                                "<dealSaveResultInfoIfNeed> create exit bitmap=$it, cost=${System.currentTimeMillis() - time}ms"
                            }
                        }
                    }
                }
            } else {
                GLog.w(TAG, 3) { "<dealSaveResultInfoIfNeed> savedBitmap is null" }
                null
            }
            // The saved bitmap is recycled only after rotatedBitmap has been made, and that bitmap
            // is always new, from copy or createBitmap.
            resultInfo.savedBitmap?.recycle()

            val filePath = resultInfo.filePath
            if (filePath != null) {
                // resultBitmap is only checked for null so a failed decode gets logged; it is not
                // passed to the listener.
                var resultBitmap: Bitmap? = null
                val item = LocalMediaDataHelper.preloadMediaItem(filePath)
                if (item == null) {
                    GLog.e(TAG, 3) { "<dealSaveResultInfoIfNeed> preload media item failed, filePath=$filePath" }
                } else {
                    val key = ResourceKeyFactory.createResourceKey(item.toOriginalItem())
                    if (key == null) {
                        GLog.e(TAG, 3) { "<dealSaveResultInfoIfNeed> create resource key failed, item=$item" }
                    } else {
                        val itemRotation = item.rotation
                        // BMP files and items that support lossless caching ask for lossless
                        // storage.
                        val isLossless = MimeTypeUtils.isBmp(item.mimeType) || ImageTypeUtils.supportLosslessCache(item)
                        val option = ResourceGetOptions(
                            inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(),
                            inCacheOperation = CacheOperation.ReadWriteAllCache - CacheOperation.WriteMemCache,
                            inCropParams = CropParams.noCrop(),
                            inStorageQuality = if (isLossless) StorageQuality.LOSSLESS else StorageQuality.NOT_CARE
                        )
                        // use closes the resourcing ability after the request, and also handles a
                        // null ability.
                        val decodedBitmap = (context.applicationContext as? GalleryApplication)
                            ?.getAppAbility(IResourcingAbility::class.java)
                            .use { resourcingAbility ->
                                resourcingAbility?.requestBitmap(key, option, null)?.result?.let { bitmap ->
                                    BitmapUtils.rotateBitmap(bitmap, itemRotation, true)
                                }
                            }
                        if (decodedBitmap == null) {
                            GLog.w(TAG, 3) { "<dealSaveResultInfoIfNeed> preDecodeThumbnail failed, key=$key" }
                        } else {
                            resultBitmap = decodedBitmap
                        }
                    }
                }
                if (resultBitmap == null) {
                    GLog.e(TAG, 3, "<dealSaveResultInfoIfNeed> result filePath is null, preDecodeThumbnail failed!")
                }
            } else {
                GLog.e(TAG, 3, "<dealSaveResultInfoIfNeed> result filePath is null, preDecodeThumbnail failed!")
            }
            listener.onSaveFileComplete(resultInfo.resultUri, resultInfo.itemPath, resultInfo.albumPath, rotatedBitmap)
        }
    }

    /**
     * Returns null unless both the un-optimized bitmap (originalBitmapKey) and the bitmap for this
     * state are cached. The main bitmap stays a Bitmap, while any sub images are compressed to
     * high-quality bytes.
     */
    internal fun decideMainAndSubImageData(state: GroupPhotoOptState): SaveImageDataParams? {
        val originalBitmap = bitmapCache[originalBitmapKey] ?: run {
            GLog.e(TAG, 3) { "<decideMainAndSubImageData> original bitmap is null" }
            return null
        }
        val mainBitmap = bitmapCache[stateKey(state)] ?: run {
            GLog.e(TAG, 3) { "<decideMainAndSubImageData> main bitmap is null" }
            return null
        }
        var resolutionSubBitmap: Bitmap? = null
        var expressionSubBitmap: Bitmap? = null
        if (state.isAnyOptimizationShowing()) {
            // The resolution sub image is the cached bitmap for a copy of the state after
            // flipResolutionOptState. It stays null when that state was never shown.
            if (state.isResolutionOptShowing()) {
                resolutionSubBitmap = bitmapCache[stateKey(GroupPhotoOptState(state).apply {
                    flipResolutionOptState()
                })] ?: run {
                    GLog.w(TAG, 3) { "<decideMainAndSubImageData> resolution sub bitmap is null" }
                    null
                }
            }
            // With expression optimization showing, the un-optimized original becomes the
            // expression sub image.
            if (state.isExpressionOptShowing()) {
                expressionSubBitmap = originalBitmap
            }
        } else {
            // With nothing showing, a cached resolution-only bitmap (from
            // setupBitmapOperationCache or an earlier toggle) is still passed as the resolution
            // sub image.
            val resolutionOnlyBitmap = bitmapCache[resolutionOnlyKey]
            if (resolutionOnlyBitmap == null && postState.isResolutionOptOperated()) {
                GLog.d(TAG, 5) { "<decideMainAndSubImageData> resolution only bitmap is null, postState=$postState" }
            }
            resolutionSubBitmap = resolutionOnlyBitmap
        }
        GLog.d(TAG, 3) {
            "<decideMainAndSubImageData> state=$state, resolutionSub=$resolutionSubBitmap, expressionSub=$expressionSubBitmap"
        }
        return SaveImageDataParams(
            mainBitmap,
            resolutionSubBitmap?.compressToBytes(CompressQuality.HIGH_QUALITY),
            expressionSubBitmap?.compressToBytes(CompressQuality.HIGH_QUALITY)
        )
    }

    /**
     * For a watermark that is not AI-master, this changes the display rect of the passed info's
     * params in place. The returned copy then takes its photo size from the edit bitmap and its
     * custom info text in the form produced by stringToUnicode.
     */
    internal fun updateWatermarkInfo(watermarkInfo: WatermarkInfo, editResult: WatermarkEditResult): WatermarkInfo {
        if (watermarkInfo.hasWatermark() && !watermarkInfo.isAiMasterWatermark()) {
            editResult.displayRectF?.let { displayRectF ->
                watermarkInfo.params?.let { it.displayRect.set(displayRectF) }
                    ?: GLog.w(TAG, 3, "<updateWatermarkInfo> watermarkParams is null")
            } ?: GLog.w(TAG, 3, "<updateWatermarkInfo> displayRectF is null")
        }
        var newWatermarkInfo = watermarkInfo.copy()
        editResult.bitmap?.let { bitmap ->
            newWatermarkInfo = newWatermarkInfo.copy(photoSize = Size(bitmap.width, bitmap.height))
        } ?: GLog.w(TAG, 3, "<updateWatermarkInfo> bitmap is null")
        watermarkInfo.customInfo?.let { customInfo ->
            customInfo.info?.let { info ->
                newWatermarkInfo = newWatermarkInfo.copy(
                    customInfo = customInfo.copy(CustomInfoTextUtil.stringToUnicode(info))
                )
            }
        } ?: GLog.w(TAG, 3, "<updateWatermarkInfo> watermarkInfo.customInfo is null")
        // For AI-master watermarks, overlay-only styles update the overlay rect of the first
        // extend bitmap, and frame-only styles update the image display rect. Other styles keep
        // newWatermarkInfo as built above.
        if (watermarkInfo.isAiMasterWatermark()) {
            val extendInfo = watermarkInfo.aiWatermarkMasterParams?.watermarkMasterStyle?.exportExtInfo()
            val styleId = watermarkInfo.aiWatermarkMasterParams?.styleId
            if (styleId != null) {
                if (WatermarkMasterStyle.isOnlyOverlayStyle(styleId)) {
                    editResult.displayRectF?.let { displayRectF ->
                        extendInfo?.bitmaps?.get(0)?.overlayDisplayRectF = displayRectF
                    }
                    newWatermarkInfo = watermarkInfo.copy(aiWatermarkFileExtendInfo = extendInfo)
                } else if (WatermarkMasterStyle.isOnlyFrameStyle(styleId)) {
                    editResult.imageDisplayRectF?.let { imageDisplayRectF ->
                        extendInfo?.imageDisplayRect = imageDisplayRectF
                    }
                    newWatermarkInfo = watermarkInfo.copy(aiWatermarkFileExtendInfo = extendInfo)
                }
            }
        }
        return newWatermarkInfo
    }

    /**
     * Null when the editor base is another state; the UI updates below are then skipped.
     */
    internal val editorGroupPhotoState: EditorGroupPhotoState?
        get() = mEditorBase as? EditorGroupPhotoState

    /**
     * Releases the texture already held before it keeps the new one, so at most one replaced
     * texture waits for release.
     */
    private fun setDeprecatedTexture(texture: Texture?) {
        deprecatedTexture?.release()
        deprecatedTexture = texture
    }

    internal fun getPreState(): GroupPhotoOptState = preState

    internal fun getPostState(): GroupPhotoOptState = postState

    /**
     * Defaults to non-interruptible; onDestroyed passes true.
     */
    internal fun cancelResolutionOptimize(interruptible: Boolean = false) {
        ability?.cancelOptimizingTask(interruptible)
    }

    internal fun isWaitPreHandleResult(): Boolean = waitPreHandleResult

    fun getOriginFaceList(): List<Rect>? {
        return originFaceList
    }

    fun getFaceNum(): Int? {
        return faceNum
    }

    internal fun setFaceResolutionStateCallback(callback: ResultCallback?) {
        faceResolutionStateCallback = callback
    }

    internal fun getFaceResolutionStateCallback(): ResultCallback? = faceResolutionStateCallback

    internal fun setExpressionOptStateCallback(callback: ResultCallback?) {
        expressionOptStateCallback = callback
    }

    internal fun getExpressionOptStateCallback(): ResultCallback? = expressionOptStateCallback

    /**
     * Returns null when the page has no image URI or there is no ability.
     */
    @WorkerThread
    internal fun getDeviceInfo(): GroupPhotoDeviceInfo? {
        val imageUri = mEditorBase.editablePhotoPage.imageUri ?: run {
            GLog.e(TAG, "<getDeviceInfo> mAdapter.dataSourceUri is null, return state_non (-1).")
            return null
        }
        return ability?.getDeviceInfo(imageUri)
    }

    /**
     * Returns 0 when the URI or the ability is missing, and that value feeds the total frame count
     * in onCreate.
     */
    @WorkerThread
    internal fun getGroupPhotoExtraFrameCnt(): Int {
        val imageUri = mEditorBase.editablePhotoPage.imageUri ?: run {
            GLog.e(TAG, 3, "<getGroupPhotoExtraFrameCnt> mAdapter.dataSourcePath is null, return 0.")
            return 0
        }
        return ability?.getGroupPhotoExtraFrameCnt(imageUri) ?: 0
    }

    internal fun getEyeDetectTime(): Long? = eyeDetectTime

    internal fun getFaceDetectTimeList(): List<Long> = faceDetectTimeList

    internal fun getDecodeTimeList(): List<Long> = decodeTimeList

    internal fun getMainFrameClosedFaceNum(): Int = mainFrameClosedFaceNum

    internal fun getClosestGroupPhotoImageNum(): Int = closestGroupPhotoImageNum

    /**
     * Falls back to a default state when there is no URI or the ability returns nothing.
     */
    @WorkerThread
    internal fun getGroupPhotoOptimizedState(): GroupPhotoOptState =
        mEditorBase.editablePhotoPage.imageUri?.let { uri ->
            ability?.getGroupPhotoOptimizedState(uri)
                ?: GroupPhotoOptState()
        } ?: run {
            GLog.e(TAG, 3, "<getGroupPhotoOptimizedState> mAdapter.dataSourceUri is null, return state_non (-1).")
            GroupPhotoOptState()
        }

    /**
     * Only the shown flags count, so states that differ only in values those checks ignore are not
     * reported as modified.
     */
    override fun hasModified(): Boolean =
        isOptStateChanged(postState, preState)

    /**
     * Rotates the bitmap cached for postState by the item rotation. It is null when that state has
     * no cached bitmap.
     */
    override fun getPostTextureBitmap(): Bitmap? =
        bitmapCache[stateKey(postState)]?.let { BitmapUtils.rotateBitmap(it, rotation, false) }
            ?: run {
                GLog.w(TAG, 3) { "<getPostTextureBitmap> post bitmap is null" }
                null
            }

    /**
     * Recreates the pre texture when it is missing or neither holds valid content nor a bitmap.
     * createPreEffectTexture leaves it null when the pack has no bitmap.
     */
    private fun ensurePreEffectTexture() {
        if (preEffectTexture == null || !isTextureValid(preEffectTexture!!)) {
            GLog.w(TAG, 3) { "<ensurePreEffectTexture> preEffectTexture is invalid, recreate it" }
            preEffectTexture = null
            createPreEffectTexture()
        }
    }

    /**
     * Caches nothing at all without an ability or content URI. Otherwise it stores the pack bitmap
     * under stateKey(preState), and for an optimized preState it also loads the un-optimized or
     * resolution-only image that toggling needs.
     */
    private fun setupBitmapOperationCache() {
        ability?.let { ability ->
            contentUri2?.let { uri ->
                groupPhotoImagePack?.withoutWatermarkBitmap?.let { preEffectBitmap ->
                    bitmapCache[stateKey(preState)] = preEffectBitmap
                }
                if (!preState.isOptimized()) {
                    GLog.d(TAG, 3) { "<setupBitmapOperationCache> preState is not optimized, preState=$preState" }
                    return
                }
                // The stored main image already has the optimizations applied, so a sub image from
                // the ability stands for the un-optimized original. The compat one is used when
                // expression optimization shows, the legacy one when only resolution shows. A
                // missing image ends the method with a warning.
                if (preState.isExpressionOptShowing()) {
                    bitmapCache[originalBitmapKey] = ability.getCompatSubImage(uri) ?: run {
                        GLog.w(TAG, 3) { "<setupBitmapOperationCache> compat sub image is null, preState=$preState, uri=$uri" }
                        return
                    }
                } else if (preState.isResolutionOptShowing()) {
                    bitmapCache[originalBitmapKey] = ability.getLegacySubImage(uri) ?: run {
                        GLog.w(TAG, 3) { "<setupBitmapOperationCache> legacy sub image is null, preState=$preState, uri=$uri" }
                        return
                    }
                } else {
                    // Optimized but nothing showing: the legacy sub image is kept as the
                    // resolution-only bitmap for decideMainAndSubImageData.
                    ability.getLegacySubImage(uri)?.let { subBitmap ->
                        bitmapCache[resolutionOnlyKey] = subBitmap
                    } ?: GLog.w(TAG, 3) { "<setupBitmapOperationCache> legacy sub image is null, preState=$preState" }
                }
            } ?: GLog.w(TAG, 3) { "<setupBitmapOperationCache> contentUri is null" }
        } ?: GLog.w(TAG, 3) { "<setupBitmapOperationCache> ability is null" }
    }

    /**
     * Reuses the drum's pre texture while it is valid, otherwise wraps the pack bitmap in a new
     * Texture. When the pack has no bitmap, the field is left as it was.
     */
    private fun createPreEffectTexture() {
        val bitmap = groupPhotoImagePack?.bitmap
        if (bitmap != null) {
            preEffectTexture = if (mAdapter.textureDrum.preEffectTexture != null) {
                if (!isTextureValid(mAdapter.textureDrum.preEffectTexture!!)) {
                    Texture(bitmap)
                } else {
                    mAdapter.textureDrum.preEffectTexture!!
                }
            } else {
                Texture(bitmap)
            }
        }
    }

    /**
     * The task receives true when the background run starts and false when the request ends
     * without one. A cached target bitmap is shown at once. Otherwise the ability optimizes the
     * bitmap of the current postState, so any expression result stays in the image.
     */
    internal fun launchResolutionOptimize(task: ((Boolean) -> Unit)?) {
        val targetState = GroupPhotoOptState(postState)
        targetState.resolutionOptState = 1

        bitmapCache[stateKey(targetState)]?.let { cachedBitmap ->
            GLog.d(TAG, 5) { "<launchResolutionOptimize> use cached bitmap, targetState=$targetState" }
            updateTextureByOptimizationState(cachedBitmap, targetState)
            task?.invoke(false)
            return
        }

        val originalUri: Uri? = contentUri2 ?: run {
            GLog.w(TAG, 3) { "<launchResolutionOptimize> contentUri is null, use imageUri" }
            mEditorBase.editablePhotoPage.imageUri
        }

        // Both the task and the callback are told about the failure, so the UI can leave its
        // waiting state.
        if (originalUri == null) {
            GLog.e(TAG, 3) { "<launchResolutionOptimize> uri is null" }
            task?.invoke(false)
            faceResolutionStateCallback?.onLoadFailed()
            return
        }

        val sourceBitmap = bitmapCache[stateKey(postState)] ?: run {
            GLog.w(TAG, 3) { "<launchResolutionOptimize> source bitmap is null" }
            task?.invoke(false)
            faceResolutionStateCallback?.onLoadFailed()
            return
        }

        // Read before the worker hop, so the ability gets the state as it was when the request was
        // made.
        val isExpressionOptShowing = postState.isExpressionOptShowing()
        runOnWorkThread {
            // When no callback is set, nothing starts and the task is not invoked.
            getFaceResolutionStateCallback()?.let {
                task?.invoke(true)
                ability?.startResolutionOptimized(originalUri, sourceBitmap, isExpressionOptShowing, it)
            }
        }
    }

    /**
     * @return 有效Texture true，无效Texture false
     */
    private fun isTextureValid(texture: Texture): Boolean = texture.isContentValid() || texture.bitmap != null

    /**
     * Returns the un-optimized picture. The cache under the default-state key comes first; the
     * result loaded from the ability is not cached here. When preState shows an optimization, the
     * main image is already optimized, so the matching sub image is loaded instead and tagged with
     * the sheet's color space.
     */
    @WorkerThread
    internal fun getOriginalBitmap(): Bitmap? {
        var runtimePreBitmap = bitmapCache[stateKey(GroupPhotoOptState())]
        if (runtimePreBitmap != null) {
            GLog.d(TAG, 5) { "<getOriginalBitmap> use cached original bitmap=$runtimePreBitmap" }
        } else {
            (contentUri2 ?: mEditorBase.editablePhotoPage.imageUri)?.let { uri ->
                if (preState.isAnyOptimizationShowing()) {
                    runtimePreBitmap = if (preState.isExpressionOptShowing()) {
                        ability?.getCompatSubImage(uri)
                    } else if (preState.isResolutionOptShowing()) {
                        ability?.getLegacySubImage(uri)
                    } else {
                        null
                    }
                    runtimePreBitmap?.let { bitmap ->
                        BitmapUtils.trySetBitmapColorSpace(bitmap, colorSpace, "saveAndUpdateImageState")
                        GLog.d(TAG, 5) { "<getOriginalBitmap> get sub image=$bitmap" }
                    }
                } else {
                    runtimePreBitmap = ability?.getMainImage(uri)?.also {
                        BitmapUtils.trySetBitmapColorSpace(it, colorSpace, "saveAndUpdateImageState")
                        GLog.d(TAG, 5) { "<getOriginalBitmap> get main image=$it" }
                    }
                }
            }
            runtimePreBitmap ?: run {
                GLog.w(TAG, 3) { "<getOriginalBitmap> original bitmap is null" }
                return null
            }
        }
        return runtimePreBitmap
    }

    /** The closest group photo's bitmap without watermark, as the closest pre-handle task loads it. */
    internal suspend fun preHandleTask(item: MediaItem): Bitmap? =
        (GroupPhotoLoadHelper.loadGroupPhoto(context, item.contentUri, 8) as GroupPhotoImagePack).withoutWatermarkBitmap

    /**
     * 紧邻相册集PreHandle流程，用于执行最近的合影照片帧
     */
    private fun startClosestGroupPhotosPreHandleProcess(mediaItem: MediaItem?, index: Int) {
        GLog.d(TAG, 3) { "<startClosestGroupPhotosPreHandleProcess> start" }
        var isSuccess = false
        if (mediaItem != null) {
            if (mediaItem.contentUri == null) {
                GLog.w(TAG, 3) { "<startClosestGroupPhotosPreHandleProcess> contentUri is null" }
                return
            }
            closestGroupPhotoImageNum = 1
            ability?.let { ability ->
                suspend fun preHandleTask(): Bitmap? {
                    val imagePack = GroupPhotoLoadHelper.loadGroupPhoto(context, mediaItem.contentUri, 8)
                    GLog.d(TAG, 3) { "<startClosestGroupPhotosPreHandleProcess> closest group photo loaded" }
                    return (imagePack as GroupPhotoImagePack).withoutWatermarkBitmap
                }
                ability.startClosestGroupPhotosPreHandle(
                    mediaItem.rotation,
                    index,
                    { preHandleTask() },
                    preHandler,
                    preHandleCallback
                )
                isSuccess = true
            }
        }

        if (!isSuccess) {
            GLog.w(TAG, 3) { "<startClosestGroupPhotosPreHandleProcess> mediaItem or ability is null" }
        }
    }

    /**
     * Requires a non-null page image URI because of the !! operator. The main frame is flagged
     * true, uses the given bitmap, and uses index 0.
     */
    internal fun startMainFramePreHandleProcess(mainFramePreEffectBitmap: Bitmap?) {
        GLog.d(TAG, 3) { "<startMainFramePreHandleProcess> start, bitmap=$mainFramePreEffectBitmap" }
        val mainFramePreHandleImageUri = mEditorBase.editablePhotoPage.imageUri

        ability?.startPreHandle(
            mainFramePreHandleImageUri!!,
            true,
            mainFramePreEffectBitmap,
            0,
            preHandler,
            preHandleCallback
        )
    }

    /**
     * Extra frames are started with the flag false, no bitmap and index 0, all for the same page
     * URI.
     */
    private fun startExtraFramePreHandleProcess() {
        GLog.d(TAG, 3) { "<startExtraFramePreHandleProcess> start" }
        val extraFramePreHandleImageUri = mEditorBase.editablePhotoPage.imageUri
        ability?.startPreHandle(
            extraFramePreHandleImageUri!!,
            false,
            null,
            0,
            preHandler,
            preHandleCallback
        )
    }

    /**
     * Cached target bitmaps are shown at once. Unless preState already has expression optimization
     * operated, it fails with code 1 when there is no face info, code 4 while pre-handling is not
     * ready, and code 0 when the ready face list is empty. A null face list passes this check.
     */
    @WorkerThread
    internal fun launchExpressionOptimize(task: ((Boolean) -> Unit)? = null) {
        val targetState = GroupPhotoOptState(postState)
        targetState.expressionOptState = 1

        bitmapCache[stateKey(targetState)]?.let { cachedBitmap ->
            GLog.d(TAG, 3) { "<launchExpressionOptimize> use cached bitmap, targetState=$targetState" }
            updateTextureByOptimizationState(cachedBitmap, targetState)
            task?.invoke(false)
            return
        }

        if (!preState.isExpressionOptOperated()) {
            // 如果预处理的状态进行过表情优化操作则忽略这些检测
            preHandleFaceInfo?.let { faceInfo ->
                if (isPreHandleReady) {
                    if (faceInfo.resultList?.isEmpty() == true) {
                        GLog.w(TAG, 3) { "<launchExpressionOptimize> no face to optimize" }
                        task?.invoke(false)
                        expressionOptStateCallback?.onLoadFailed(0)
                        return
                    }
                } else {
                    GLog.w(TAG, 3) { "<launchExpressionOptimize> pre handle is not ready" }
                    task?.invoke(false)
                    expressionOptStateCallback?.onLoadFailed(4)
                    return
                }
            } ?: run {
                GLog.w(TAG, 3) { "<launchExpressionOptimize> preHandleFaceInfo is null" }
                task?.invoke(false)
                expressionOptStateCallback?.onLoadFailed(1)
                return
            }
        }

        // The URI is not checked for null here; it is passed to the ability as it is.
        val originalUri = contentUri2 ?: run {
            GLog.w(TAG, 3) { "<launchExpressionOptimize> contentUri is null, use imageUri" }
            mEditorBase.editablePhotoPage.imageUri
        }

        // Expression optimization always starts from the un-optimized original, not from the
        // current post bitmap; isResolutionOptShowing tells the ability whether to add resolution.
        val sourceBitmap = getOriginalBitmap() ?: run {
            GLog.w(TAG, 3) { "<launchExpressionOptimize> original bitmap is null" }
            task?.invoke(false)
            expressionOptStateCallback?.onLoadFailed(1)
            return
        }

        val isResolutionOptShowing = postState.isResolutionOptShowing()

        // 适配resultBitmaps色彩空间
        runCatching {
            resultBitmaps.forEach { (_, bitmap) ->
                if (!bitmap.isRecycled) {
                    ColorModelManager.adjustBitmapColorSpaceIfNeeded(bitmap)
                }
            }
        }

        expressionOptStateCallback?.let { callback ->
            task?.invoke(true)
            // The engine is initialized again inside the coroutine. The new canceller goes through
            // setExpOptCanceller, which cancels the canceller of any previous run.
            expOptJob = GroupPhotoScope().launch {
                context?.let { ability?.initBestFaceEngine(it) }
                ability?.startExpOptimized(
                    originalUri,
                    sourceBitmap,
                    isResolutionOptShowing,
                    resultBitmaps,
                    preHandleFaceInfo,
                    callback,
                    GPCanceller().apply<GPCanceller> { setExpOptCanceller(this) }
                )
            }
        }
    }

    /**
     * Turns expression optimization off. Nothing happens when the post texture is valid and the
     * shown flags would stay the same. After that, a cached bitmap wins. Otherwise a content URI
     * is required, with no fallback to the page URI, and the worker either re-runs resolution on
     * the original or shows the original directly.
     */
    internal fun closeExpressionOptimized(task: ((Boolean) -> Unit)? = null) {
        ensurePreEffectTexture() // ensure preTexture not null
        val targetState = GroupPhotoOptState(postState)
        targetState.expressionOptState = 0

        if (postEffectTexture?.let { t -> isTextureValid(t) } == true && !isOptStateChanged(postState, targetState)) {
            GLog.d(TAG, 5) { "<closeExpressionOptimized> state not changed" }
            task?.invoke(false)
            return
        }

        bitmapCache[stateKey(targetState)]?.let { cachedBitmap ->
            GLog.d(TAG, 5) { "<closeExpressionOptimized> use cached bitmap, targetState=$targetState" }
            updateTextureByOptimizationState(cachedBitmap, targetState)
            task?.invoke(false)
            return
        }

        val currentContentUri: Uri = contentUri2 ?: run {
            GLog.w(TAG, 3) { "<closeExpressionOptimized> contentUri is null" }
            task?.invoke(false)
            return
        }

        if (targetState.isResolutionOptShowing()) {
            runOnWorkThread {
                updateOriginResolutionTexture(currentContentUri, targetState, task)
            }
        } else {
            runOnWorkThread {
                updateUnExpressionTextureWithoutResolution(targetState, task)
            }
        }
    }

    /**
     * Re-runs resolution optimization on the un-optimized original with the expression flag false.
     * ResolutionCallbackListener is bound to targetState and the task, so the result lands under
     * the expression-off state.
     */
    private fun updateOriginResolutionTexture(
        currentContentUri: Uri,
        targetState: GroupPhotoOptState,
        task: ((Boolean) -> Unit)?
    ) {
        task?.invoke(true)

        val originResolutionBitmap = getOriginalBitmap()
        if (originResolutionBitmap == null) {
            GLog.w(TAG, 3) { "<updateOriginResolutionTexture> original bitmap is null" }
            task?.invoke(false)
            return
        }

        val resolutionCallback = ResolutionCallbackListener(this, targetState, task)
        ability?.startResolutionOptimized(
            currentContentUri,
            originResolutionBitmap,
            false,
            resolutionCallback
        )
    }

    /**
     * Without resolution, the un-optimized original is exactly the target picture, so it is shown
     * as it is.
     */
    private fun updateUnExpressionTextureWithoutResolution(
        targetState: GroupPhotoOptState,
        task: ((Boolean) -> Unit)?
    ) {
        task?.invoke(true)
        getOriginalBitmap()?.let { originalBitmap ->
            updateTextureByOptimizationState(originalBitmap, targetState)
            task?.invoke(false)
            return
        }
        GLog.w(TAG, 3) { "<updateUnExpressionTextureWithoutResolution> original bitmap is null" }
        task?.invoke(false)
    }

    /**
     * Turns resolution off. A cached target bitmap is used first. A target with nothing showing
     * but no cached bitmap is refused. Otherwise, on a worker, the best faces are pasted onto the
     * un-optimized original to rebuild the expression-only picture.
     */
    internal fun closeResolutionOptimize(task: ((Boolean) -> Unit)?) {
        val targetState = GroupPhotoOptState(postState)
        targetState.resolutionOptState = 0
        bitmapCache[stateKey(targetState)]?.let { cachedBitmap ->
            GLog.d(TAG, 5) { "<closeResolutionOptimize> use cached bitmap, targetState=$targetState" }
            updateTextureByOptimizationState(cachedBitmap, targetState)
            task?.invoke(false)
            return
        }
        if (!targetState.isAnyOptimizationShowing()) {
            GLog.w(TAG, 3) { "<closeResolutionOptimize> target state has no optimization" }
            task?.invoke(false)
            return
        }

        runOnWorkThread {
            // 原图是否已经加载成功
            getOriginalBitmap()?.let pasteFace@{ originalBitmap ->
                task?.invoke(true)
                GLog.d(TAG, 5) { "<closeResolutionOptimize> paste face on bitmap=$originalBitmap" }
                val faceCallback: GPOptimizedFaceResult =
                    faceResultCache[stateKey(targetState)] ?: run {
                        val optimizedFaceResult =
                            (contentUri2 ?: mEditorBase.editablePhotoPage.imageUri)?.let { uri ->
                                ability?.getExpOptimizedFaceList(uri)
                                    ?.also {
                                        // 这里的缓存对应的是仅开启表情优化的状态，与保存时读取的键一致
                                        cacheOptimizedFaceResult(it, GroupPhotoOptState().apply {
                                            resolutionOptState = 0
                                            expressionOptState = 1
                                        })
                                    }
                            }

                        optimizedFaceResult ?: run {
                            GLog.w(TAG, 3) { "<closeResolutionOptimize> optimized face result is null" }
                            task?.invoke(false)
                            return@pasteFace
                        }
                    }
                // Only a GenBestFaceResult can be pasted; any other result type counts as a
                // failure.
                val pastedBitmap = faceCallback.let {
                    if (it is GenBestFaceResult) {
                        GroupPhotoFaceUtils.pasteBestFace(
                            originalBitmap,
                            it
                        )
                    } else null
                }

                pastedBitmap ?: run {
                    GLog.w(TAG, 3) { "<closeResolutionOptimize> pasted bitmap is null" }
                    task?.invoke(false)
                    return@pasteFace
                }

                updateTextureByOptimizationState(pastedBitmap, targetState)
                task?.invoke(false)
            } ?: run {
                GLog.w(TAG, 3) { "<closeResolutionOptimize> original bitmap is null" }
            }
        }
    }

    /**
     * Compares only the two shown flags.
     */
    private fun isOptStateChanged(
        operateState: GroupPhotoOptState,
        lastState: GroupPhotoOptState
    ): Boolean = operateState.isResolutionOptShowing() != lastState.isResolutionOptShowing() ||
        operateState.isExpressionOptShowing() != lastState.isExpressionOptShowing()

    /**
     * Keeps the first result stored under a key; a later result for the same key is not stored.
     */
    internal fun cacheOptimizedFaceResult(
        faceData: GPOptimizedFaceResult,
        optState: GroupPhotoOptState
    ) {
        val cache = faceResultCache[stateKey(optState)]
        if (cache != null) {
            if (cache is GenBestFaceResult && faceData is GenBestFaceResult) {
                if (cache.resultList != faceData.resultList) {
                    cache.resultList.forEach {
                        it.dstImg?.let { img -> if (img.isRecycled) it.dstImg?.recycle() }
                    }
                }
            }
        } else {
            faceResultCache[stateKey(optState)] = faceData
        }
    }

    /**
     * Caches the bitmap under optState first, recycling a different bitmap it replaces. It stops
     * after caching, with only a UI refresh, when the flags would not change the shown picture or
     * the sheet is inactive. Otherwise it builds the post texture, swaps it in, and copies
     * optState into postState.
     */
    internal fun updateTextureByOptimizationState(
        bitmap: Bitmap?,
        optState: GroupPhotoOptState
    ) {
        ensurePreEffectTexture() // ensure preTexture not null

        if (bitmap == null) {
            GLog.w(TAG, 3) { "<updateTextureByOptimizationState> bitmap is null" }
            editorGroupPhotoState?.updateUIAttributes(postState)
            return
        }
        if (bitmap.isRecycled) {
            GLog.w(TAG, 3) { "<updateTextureByOptimizationState> bitmap is recycled" }
            editorGroupPhotoState?.updateUIAttributes(postState)
            return
        }
        bitmapCache[stateKey(optState)]?.let { previousBitmap ->
            if (previousBitmap != bitmap) {
                bitmapCache[stateKey(optState)] = bitmap
                previousBitmap.recycle()
            }
        } ?: run {
            bitmapCache[stateKey(optState)] = bitmap
        }

        if (postEffectTexture?.let { t -> isTextureValid(t) } == true && !isOptStateChanged(postState, optState)) {
            GLog.d(TAG, 5) { "<updateTextureByOptimizationState> state not changed" }
            editorGroupPhotoState?.updateUIAttributes(postState)
            return
        }
        if (!isActive()) {
            GLog.w(TAG, 3) { "<updateTextureByOptimizationState> sheet is not active" }
            editorGroupPhotoState?.updateUIAttributes(postState)
            return
        }

        // The color space is adjusted on the cached bitmap itself, before any debug copy is made.
        ColorModelManager.adjustBitmapColorSpaceIfNeeded(bitmap)
        var bitmapTarget: Bitmap = bitmap
        // Debug builds draw a 600×600 square in the top-left of a copy: red with both
        // optimizations on, cyan with resolution only, green with expression only, and white with
        // neither.
        if (GProperty.DEBUG_GROUP_PHOTO_STAMP) {
            // 绘制角标
            bitmapTarget = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            BitmapUtils.trySetBitmapColorSpace(bitmapTarget, bitmap.colorSpace, "pasteFace")
            val canvas = Canvas(bitmapTarget)
            canvas.save()
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            val paint = Paint()
            paint.color = when {
                optState.resolutionOptState == 1 && optState.expressionOptState == 1 -> Color.RED
                optState.resolutionOptState == 1 -> Color.CYAN
                optState.expressionOptState == 1 -> Color.GREEN
                else -> Color.WHITE
            }
            canvas.drawRect(
                0f, 0f, 600f, 600f, paint
            )
            canvas.restore()
        }
        val newPostEffectTexture = Texture(bitmapTarget)

        // Rotates on the GL loader about the content center. The box mapped by the same matrix
        // gives the output bounds. For 4000×3000 at 90°, the rotated corners span x 500 to 3500
        // and y -500 to 3500.
        if (rotation != 0) {
            val contentBounds = RectF(
                0f,
                0f,
                newPostEffectTexture.width.toFloat(),
                newPostEffectTexture.height.toFloat()
            )
            val cutoutPose = Pose().also {
                it.set(0f, 0f, 0, 1f, 1f, 1f, 0f)
            }
            val cutoutRotateAABBBox = AABBBox(
                contentBounds.left,
                contentBounds.top,
                contentBounds.right,
                contentBounds.bottom
            )
            val rotateMatrix = CompoundMatrixProxy().apply {
                translate(0f, 0f)
                rotate(rotation.toFloat(), contentBounds.centerX(), contentBounds.centerY())
            }
            cutoutRotateAABBBox.mapByMatrix(rotateMatrix)
            GLog.d(TAG, 5) { "<updateTextureByOptimizationState> rotation=$rotation, box=$cutoutRotateAABBBox" }

            mAdapter.loader.submitGLTask(
                TextureClipRotateTask(
                    newPostEffectTexture,
                    rotateMatrix,
                    cutoutRotateAABBBox.outBound,
                    cutoutPose
                )
            ) { rotateTexture ->
                setDeprecatedTexture(postEffectTexture)
                // In this branch the texture swap happens in the GL callback, after postState has
                // already been updated below.
                postEffectTexture = rotateTexture
                mAdapter.uploadTexture(postEffectTexture)
                // Points the drum's pre texture back at the one ensured above, because
                // releaseTexture clears the drum's references.
                mAdapter.textureDrum.preEffectTexture = preEffectTexture
                mAdapter.textureDrum.postEffectTexture = postEffectTexture

                GLog.d(TAG, 3) { "<updateTextureByOptimizationState> texture updated, optState=$optState" }
            }
        } else {
            setDeprecatedTexture(postEffectTexture)
            postEffectTexture = newPostEffectTexture
            mAdapter.uploadTexture(postEffectTexture)
            mAdapter.textureDrum.preEffectTexture = preEffectTexture
            mAdapter.textureDrum.postEffectTexture = postEffectTexture

            GLog.d(TAG, 3) { "<updateTextureByOptimizationState> texture updated, optState=$optState" }
        }

        postState.setTo(optState)
        editorGroupPhotoState?.updateUIAttributes(optState)
        // deprecatedTexture is released in effectTextureListener.onTextureUploaded
    }

    /**
     * Cancels the previous canceller, so only the newest expression run can still be cancelled
     * through this field.
     */
    private fun setExpOptCanceller(canceller: GPCanceller?) {
        expOptCanceller?.cancel()
        expOptCanceller = canceller
    }

    /**
     * Calls onCanceled even when no job is running. The job is cancelled and cleared only when one
     * exists.
     */
    internal fun cancelExpressionOpt() {
        expOptCanceller?.cancel()
        expressionOptStateCallback?.onCanceled()
        expOptJob?.let {
            GLog.d(TAG, 5) { "<cancelExpressionOpt> cancel expression optimize job" }
            it.cancel()
            ability?.cancelExpOptimizingTask()
            expOptJob = null
        }
    }

    /**
     * Builds a key with one character per shown flag, resolution first and then expression, so the
     * four flag combinations get four keys and the stored values of a state are ignored.
     */
    private fun stateKey(state: GroupPhotoOptState): String =
        "" + state.isResolutionOptShowing().toInt() + state.isExpressionOptShowing().toInt()

    companion object {
        private const val TAG = "GroupPhotoSheet"
    }
}
