/*
 * Renders portrait blur results for live preview and for saving. The sub-processors are built in
 * initProcessors, get GL state in initGLProcessor, and the blur processor is set up once in
 * initPortraitBlurProcessor after setPortraitBlurImagePack has supplied the image pack. A blurred
 * bitmap then goes through attachEffects: rear-camera images are warped first, then clipped,
 * rotated and optionally mirrored in a GL task. For saving, colour images also pass through an
 * editing-session filter before being read back to a bitmap at the source size. Filter selection
 * either matches the MD5 of the pack's raw filter bytes against a table or falls back to
 * filterInfo.filterType, and rendering moves from the GL thread to the CPU dispatcher.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur.processor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.util.Size
import com.oplus.aiunit.vision.PortraitBlurEffectConfig
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.opengl.transform.AABBBox
import com.oplus.gallery.foundation.opengl.transform.CompoundMatrixProxy
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.portraitblur.PortraitBlurResult
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterConstant
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EffectProcessResult
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurFilterAlgoBootstrapConfig
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkProcessor
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.IPUClient
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Composite portrait blur processor which handled all logic.
 */
class CompositePortraitBlurProcessor {
    companion object {
        private const val TAG = "CompositePortraitBlurProcessor"
    }

    /**
     * Read once when the object is built. When false, getFilterCmd and getFilterKey map names
     * through the BEAUTIFUL_* tables instead of passing them on unchanged.
     */
    internal val isFilterFeatureSupported: Boolean =
        IPUClient.isFeatureSupport(ContextGetter.context, IPUClient.IPUFeature.FILTER)

    /**
     * initProcessors sets this and the other lateinit processors, so it must run before
     * initGLProcessor, the effect chain or release.
     */
    private lateinit var loader: TaskManager

    internal lateinit var multiTextureProcessor: MultiTextureProcessor
    private lateinit var warpProcessor: WarpProcessor
    /**
     * Nullable because release clears it. A null processor makes process and processForSaving
     * report null results.
     */
    private var portraitBlurProcessor: PortraitBlurProcessor? = null
    internal lateinit var watermarkProcessor: WatermarkProcessor
    internal var portraitBlurImagePack: PortraitBlurImagePack? = null
    /**
     * Set only by initPortraitBlurProcessor and cleared by release. While false, process returns
     * null at once and release skips processor teardown.
     */
    private var initialized = false

    /**
     * Created lazily by dealFilterProcessor together with one VIDEO track. editingClip holds the
     * last clip added so addTrackAndClip can replace it.
     */
    internal var editingSession: IEditingSession? = null
    internal var editingTrack: IAvTrack? = null
    internal var editingClip: IAvClip? = null

    /**
     * Invoked at the end of every initPortraitBlurProcessor call, even when no pack is set or
     * setup already happened.
     */
    var initCompleteCallback: (() -> Unit)? = null
    /**
     * Receives each filtered texture in addition to the per-call output. It also receives the
     * unfiltered texture, possibly null, when the MD5 lookup fails and there is no output or
     * texture.
     */
    var dealFilterCallback: ((Texture?) -> Unit)? = null

    fun setPortraitBlurImagePack(imagePack: PortraitBlurImagePack) {
        portraitBlurImagePack = imagePack
    }

    /**
     * Builds all sub-processors around the shared TaskManager. Calling this again replaces them
     * without releasing the old ones.
     */
    fun initProcessors(context: Context, loader: TaskManager) {
        this.loader = loader
        multiTextureProcessor = MultiTextureProcessor(loader)
        warpProcessor = WarpProcessor(loader)
        portraitBlurProcessor = PortraitBlurProcessor(context)
        watermarkProcessor = WatermarkProcessor(context, loader)
    }

    /**
     * Passes the GL job context to the texture and warp processors. It requires initProcessors to
     * have run first.
     */
    fun initGLProcessor(context: GLESLoader.GLJobContext?) {
        multiTextureProcessor.initializedOnGL(context)
        warpProcessor.initializeOnGL(context)
    }

    /**
     * Sets up the blur processor at most once and only when a pack is present. With no pack,
     * initialized stays false and process keeps returning null.
     */
    fun initPortraitBlurProcessor() {
        portraitBlurImagePack?.let {
            if (!initialized) {
                portraitBlurProcessor?.initialize(it, true)
                initialized = true
            }
        }
        initCompleteCallback?.invoke()
    }

    /**
     * Scales the bitmap back to the target size after rotation. Colour images add photoRotation to
     * configRotation, while gray images use configRotation alone. Example: size 4000x3000 with
     * rotation 90 gives a real size of 3000x4000; a 1500x2000 bitmap then has scales 2 and 2 and
     * becomes 3000x4000.
     */
    internal fun resizeBitmap(pack: PortraitBlurImagePack, bitmap: Bitmap, isGrayImage: Boolean, size: Size): Bitmap {
        val rotation = pack.configRotation + if (isGrayImage) 0 else pack.photoRotation

        val sourceW = size.width.toFloat()
        val sourceH = size.height.toFloat()
        var (realW, realH) = sourceW to sourceH

        // Width and height swap when the image is turned sideways.
        if (rotation % 180 != 0) {
            realW = sourceH
            realH = sourceW
        }

        val scaleW = realW / bitmap.width
        val scaleH = realH / bitmap.height

        // Unequal scales mean the aspect ratio changed. The mismatch is only logged, and the
        // larger scale is used so neither side ends up short.
        if (scaleW != scaleH) {
            GLog.e(TAG, "resizeBitmap scale value exception. scale = {$scaleW : $scaleH}")
        }
        val targetBitmap = BitmapUtils.resizeBitmapByScale(bitmap, max(scaleW, scaleH), true, true)

        GLog.d(
            TAG, "resizeBitmap. isGrayImage = $isGrayImage" +
                    ", source = {$sourceW:$sourceH} after " +
                    " realW:H = {$realW : $realH}, targetBitmap = {${targetBitmap.width}:${targetBitmap.height}},"
        )
        return targetBitmap
    }

    /**
     * Gray images are delivered as ALPHA_8, so any other config is copied into a new bitmap.
     * Colour bitmaps come back unchanged.
     */
    private fun checkBitmapConfig(bitmap: Bitmap, isGrayImage: Boolean): Bitmap {
        if (isGrayImage && bitmap.config != Bitmap.Config.ALPHA_8) {
            return BitmapUtils.copyBitmap(bitmap, Bitmap.Config.ALPHA_8, true)!!
        }
        return bitmap
    }

    /**
     * Runs the save chain for one bitmap and yields a Bitmap. A ready bitmap from attachEffects
     * passes straight through. A texture result is read back with SaveTextureTask and then
     * released. A result with neither yields null.
     */
    private fun processGrayImage(bitmap: Bitmap, isGrayImage: Boolean, output: ((Bitmap?) -> Unit)?) {
        var lastTimestamp = System.currentTimeMillis()
        attachEffects(bitmap, false, isGrayImage) { effectProcessResult ->
            GLog.d(TAG, "applyEffect, attachEffects cost time = ${System.currentTimeMillis() - lastTimestamp}ms")
            lastTimestamp = System.currentTimeMillis()
            val effectBitmap = effectProcessResult.bitmap
            if (effectBitmap != null && output != null) {
                output(checkBitmapConfig(effectBitmap, isGrayImage))
                return@attachEffects
            }
            val resultTexture = effectProcessResult.texture
            if (resultTexture == null) {
                output?.invoke(null)
                return@attachEffects
            }
            // The read-back uses the source bitmap's config, and checkBitmapConfig then enforces
            // ALPHA_8 for gray images.
            loader.submitGLTask(SaveTextureTask(resultTexture, bitmap.config)) {
                GLog.d(TAG, "applyEffect, SaveTextureTask cost time = ${System.currentTimeMillis() - lastTimestamp}ms")
                if (output != null) {
                    output(it?.let { saved -> checkBitmapConfig(saved, isGrayImage) })
                }
                // The result texture is released only after the read-back callback, because the
                // saved bitmap is copied out of it.
                resultTexture.release()
            }
        }
    }

    /**
     * Starts the effect chain. With no pack, the source bitmap is returned untouched. Rear-camera
     * images are warped first using the face count and mesh coordinates. Other images wrap the
     * bitmap in a Texture directly.
     */
    private fun attachEffects(
        bitmap: Bitmap,
        isPreview: Boolean,
        isGrayImage: Boolean,
        output: ((EffectProcessResult) -> Unit)?,
    ) {
        val pack = portraitBlurImagePack
        if (pack == null) {
            GLog.e(TAG) { "[attachEffects] portraitBlurImagePack is null, return source bitmap" }
            output?.invoke(EffectProcessResult(bitmap))
            return
        }
        // Face-beauty data used for warping.
        val faceNum = pack.cameraRearConfig?.faceNum
        val faceBeautyMeshCoord = pack.cameraRearConfig?.faceBeautyMeshCoord
        if (pack.isRear) {
            val currentTime = System.currentTimeMillis()

            warpProcessor.warp(bitmap, faceNum, faceBeautyMeshCoord) {
                GLog.d(
                    TAG,
                    "attachEffects: warp cost time = ${System.currentTimeMillis() - currentTime}"
                )
                // The warp result may be null. In that case attachOtherEffects falls back to a
                // Texture built from the bitmap.
                attachOtherEffects(pack, it, bitmap, isPreview, isGrayImage, output)
            }
        } else {
            attachOtherEffects(pack, Texture(bitmap), bitmap, isPreview, isGrayImage, output)
        }
    }

    /**
     * Clips, mirrors and rotates the texture in one GL task, then branches. Preview returns the
     * rotated texture. A colour save goes through the filter and then the read-back. A gray save
     * skips the filter.
     */
    private fun attachOtherEffects(
        pack: PortraitBlurImagePack,
        texture: Texture?,
        bitmap: Bitmap,
        isPreview: Boolean,
        isGrayImage: Boolean,
        output: ((EffectProcessResult) -> Unit)?,
    ) {
        val currentTime = System.currentTimeMillis()
        val sourceTexture = texture ?: Texture(bitmap)

        val (width, height) = bitmap.width to bitmap.height
        // Gray images get no photo rotation here, while colour images get photoRotation. Both use
        // the same fractional clip rectangle.
        val (rotation, clipRectF) =
            if (isGrayImage) 0.0f to pack.percentClipRectF
            else pack.photoRotation.toFloat() to pack.percentClipRectF

        // percentClipRectF holds fractions. Example: a 1000x800 bitmap with clip (0.1, 0.2, 0.9,
        // 0.8) gives (100, 160, 900, 640), so the real size is 800x480. With no clip, the whole
        // bitmap is used.
        val clipBound =
            clipRectF?.run {
                RectF(
                    left * width,
                    top * height,
                    right * width,
                    bottom * height
                )
            }
                ?: RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())

        val realWidth = clipBound.width()
        val realHeight = clipBound.height()

        // With the example above, this gives (-(1000-800)/2, -(800-480)/2) = (-100, -160).
        val translate: Pair<Float, Float> = (-(width - realWidth) / 2f) to (-(height - realHeight) / 2f)

        GLog.d(
            TAG, "clipRotateAndMirror, " +
                    "width:height = $width:$height" +
                    ", clipRectF = $clipBound" +
                    ", \n translate x:y = ${translate.first}:${translate.second}" +
                    ", \nconfigRotation = ${pack.configRotation}, photoRotation = $rotation"
        )

        val aabbBox = AABBBox(clipBound.left, clipBound.top, clipBound.right, clipBound.bottom)

        val origin = Pose()
        origin.set(
            0.0f, 0.0f, 0,
            1.0f, 1.0f, 1.0f, 0.0f
        )
        val matrix = CompoundMatrixProxy()
        matrix.translate(translate.first, translate.second)
        // For mirroring, the matrix first rotates back by -rotation, flips 180 degrees about the
        // matrix's relative Y axis, then rotates forward again. This makes the flip happen in the
        // photo's unrotated frame.
        if (pack.getShouldMirror()) {
            matrix.rotate(-rotation, realWidth / 2f, realHeight / 2f)
            val yAxis = matrix.calculateRelativelyYAxis()
            matrix.rotate(180.0f, yAxis.x, yAxis.y, yAxis.z)
            matrix.rotate(rotation, realWidth / 2f, realHeight / 2f)
        }
        // Photo rotation plus config rotation
        matrix.rotate(rotation + pack.configRotation, realWidth / 2f, realHeight / 2f)

        // The clip box is mapped through the final matrix. Its outer bound sets the output
        // dimensions passed to the GL task.
        aabbBox.mapByMatrix(matrix)
        GLog.d(TAG, "clipRotateAndMirror, aabbBox.outBound = ${aabbBox.outBound}")
        val outDimension = aabbBox.outBound

        loader.submitGLTask(
            PortraitBlurClipRotateTask(sourceTexture, matrix, outDimension, origin)
        ) { rotatedTexture ->
            if (rotatedTexture == null) {
                // If the GL task fails, the caller gets the unrotated source texture, which is
                // either the warped texture or the wrapped bitmap.
                output?.invoke(EffectProcessResult(texture = sourceTexture))
                GLog.w(TAG, 3) { "attachOtherEffects: clipRotateAndMirror failed, return warped texture or source bitmap." }
                return@submitGLTask
            }
            GLog.d(TAG, 3) { "attachOtherEffects: rotateAndMirror cost time = ${System.currentTimeMillis() - currentTime}" }
            if (isPreview) {
                output?.invoke(EffectProcessResult(texture = rotatedTexture))
            } else if (!isGrayImage) {
                dealFilterForSave(rotatedTexture) { filteredTexture ->
                    addWatermark(pack, filteredTexture, output, false, isGrayImage, Size(bitmap.width, bitmap.height))
                }
            } else {
                addWatermark(pack, rotatedTexture, output, false, isGrayImage, Size(bitmap.width, bitmap.height))
            }
        }
    }

    /**
     * Reads the texture back with SaveTextureTask and resizes it through resizeBitmap. If the
     * read-back returns null, the result carries a null bitmap.
     */
    private fun addWatermark(
        pack: PortraitBlurImagePack,
        texture: Texture,
        output: ((EffectProcessResult) -> Unit)?,
        isPreview: Boolean,
        isGrayImage: Boolean,
        size: Size,
    ) {
        loader.submitGLTask(SaveTextureTask(texture)) { savedBitmap ->
            output?.invoke(EffectProcessResult(savedBitmap?.let { resizeBitmap(pack, it, isGrayImage, size) }))
        }
    }

    /**
     * Uses whichever filter dealFilterProcessor selects from the current pack.
     */
    private fun dealFilterForSave(texture: Texture, output: ((Texture) -> Unit)?) {
        dealFilterProcessor(texture, output)
    }

    /**
     * On the GL thread, if there is no filter type and soft light is null or -1, the texture is
     * handed back unchanged. Otherwise the texture is read into an ARGB_8888 bitmap (pooled when
     * one is available) tagged with the pack's colour space. sessionAddEffect then runs on the CPU
     * dispatcher. A null texture produces no output in either case.
     */
    fun dealFilter(texture: Texture?, filterType: String?, filterKey: String?, softLightType: Int?, output: ((Texture) -> Unit)?) {
        loader.submitGLTask(
            object : GLESLoader.GLJob<Unit> {

                override fun onPrepare(context: GLESLoader.GLJobContext?): Boolean {
                    return true
                }

                override fun onRun(context: GLESLoader.GLJobContext?) {
                    if (filterType == null && (softLightType == null || softLightType == -1)) {
                        GLog.d(TAG, 3) { "dealFilter: return directly because filterType = $filterType , softLightType = $softLightType" }
                        texture?.let {
                            output?.invoke(it)
                            dealFilterCallback?.invoke(it)
                        }
                        return
                    }
                    val bitmap = texture?.run {
                        val canvasBitmap =
                            BitmapPools.getBitmap(
                                width, height, Bitmap.Config.ARGB_8888
                            ) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        GLES20Canvas.textureToBitmap(canvasBitmap, id, width, height)
                    }

                    BitmapUtils.trySetBitmapColorSpace(bitmap, portraitBlurImagePack?.colorSpace, "dealFilter")
                    AppScope.launch(Dispatchers.CPU) {
                        if (bitmap != null) {
                            sessionAddEffect(bitmap, filterType, filterKey, softLightType, output)
                        }
                    }
                }

                override fun onRelease(): Boolean {
                    return true
                }
            }
        )
    }

    /**
     * Returns silently when there is no editing session, and output is then never called.
     * Otherwise it adds the bitmap as an asset and renders once into a sink of the same size. The
     * result is wrapped in a Texture, falling back to the input bitmap when the sink yields none.
     */
    private fun sessionAddEffect(
        bitmap: Bitmap,
        filterType: String?,
        filterKey: String?,
        softLightType: Int?,
        output: ((Texture) -> Unit)?,
    ) {
        GLog.d(TAG, 3) { "sessionAddEffect: filterType = $filterType, softLightType = $softLightType" }
        val session = editingSession ?: return
        val asset = session.editor.addAsset(bitmap)
        val videoSink = DefaultBitmapSink(bitmap.width, bitmap.height) { renderedBitmap, _, _, _ ->
            val resultTexture = Texture(renderedBitmap ?: bitmap)
            output?.invoke(resultTexture)
            dealFilterCallback?.invoke(resultTexture)
        }
        session.editor.withRenderingOnce(videoSink.sinkDescriptionKey) {
            addTrackAndClip(asset, filterType, filterKey, softLightType)
        }
    }

    /**
     * Keeps a single clip on the shared track by removing the previous one before adding the new
     * asset. The new clip gets a FilterEffect configured from the filter type, soft light type and
     * key. With no track, editingClip becomes null.
     */
    internal fun addTrackAndClip(asset: IAvAsset, filterType: String?, filterKey: String?, softLightType: Int?) {
        val track = editingTrack
        val clip = editingClip
        if (track != null && clip != null) {
            editingSession?.editor?.removeClip(track, clip)
        }
        editingClip = editingTrack?.let { currentTrack ->
            editingSession?.editor?.addClip(currentTrack, asset)?.also { newClip ->
                editingSession?.editor?.addEffect(newClip, AvEffect.FilterEffect) {
                    GLog.d(TAG, 3) {
                        "addTrackAndClip: filterType = $filterType, filterKey = $filterKey, softLightType = $softLightType"
                    }
                    PortraitBlurEffectConfig(this@CompositePortraitBlurProcessor, filterType, softLightType, filterKey)(this)
                }
            }
        }
    }

    /**
     * On first use, creates the editing session and a VIDEO track through the app's
     * IEditingAbility. The filter then comes from one of two sources. If the pack carries raw
     * filter bytes, they are written to PATH_FILTER_MD5, hashed and the file deleted. Otherwise
     * filterInfo.filterType is used.
     */
    fun dealFilterProcessor(texture: Texture?, output: ((Texture) -> Unit)? = null) {
        if (editingSession == null) {
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IEditingAbility::class.java)
                ?.use { ability ->
                    val session = ability.createSession(config = PortraitBlurFilterAlgoBootstrapConfig()) {}
                    editingTrack = session.editor.addTrack("EditingTrack", IAvTrack.AvTrackType.VIDEO)
                    session.effectManager.supportedVideoEffects()
                    editingSession = session
                }
        }
        // Only the value 1 enables soft light. Any other value yields -1, which dealFilter treats
        // as no soft light.
        val softLightEnable = portraitBlurImagePack?.filterInfo?.softLightEnable == 1
        val softLightType = if (softLightEnable) {
            portraitBlurImagePack?.filterInfo?.softLightType
        } else {
            -1
        }
        val filter = portraitBlurImagePack?.filter
        // handled is Unit when the byte path dealt with the filter and null when the pack has no
        // bytes. In the mismatch branch with no output or texture, a null dealFilterCallback also
        // leaves it null, so the fallback below runs as well.
        val handled = if (filter != null) {
            runCatching {
                val file = File(AppBrandConstants.Path.PATH_FILTER)
                if (!file.exists()) {
                    file.mkdir()
                }
                val fileOutputStream = FileOutputStream(
                    AppBrandConstants.Path.PATH_FILTER_MD5
                )
                fileOutputStream.use {
                    it.write(filter)
                }
            }.exceptionOrNull()?.let { e ->
                GLog.e(TAG) { "[dealFilterProcessor] write filter failed, e = $e" }
            }
            var isMatch = true
            val file1 = File(AppBrandConstants.Path.PATH_FILTER_MD5)
            val md5 = Md5Utils.getMd5(file1)
            if (file1.exists()) {
                file1.delete()
            }
            // A missing MD5 key makes the lookup null, which getFilterCmd and getFilterKey turn
            // into null.
            val filterType =
                FilterConstant.MD5_CONFIG[md5!!.uppercase(Locale.getDefault())].let {
                    this.getFilterCmd(it)
                }
            val filterKey =
                FilterConstant.MD5_CONFIG[md5.uppercase(Locale.getDefault())].let {
                    this.getFilterKey(it)
                }
            // The hash is upper-cased with the default locale before every lookup and for this
            // membership test.
            if (!FilterConstant.MD5_CONFIG.containsKey(md5.uppercase(Locale.getDefault()))) {
                isMatch = false
            }
            // A match runs dealFilter. A mismatch returns the texture unfiltered to output, or to
            // dealFilterCallback when output or texture is missing.
            if (isMatch) {
                dealFilter(texture, filterType, filterKey, softLightType, output)
                Unit
            } else {
                GLog.w(TAG) { "[dealFilterProcessor] md5 has no match filterType" }
                if (output != null && texture != null) {
                    output.invoke(texture)
                    Unit
                } else {
                    dealFilterCallback?.invoke(texture)
                }
            }
        } else {
            null
        }
        // The fallback uses filterInfo.filterType as the source of both the command and the key.
        if (handled == null) {
            val filterType =
                portraitBlurImagePack?.filterInfo?.filterType.let {
                    this.getFilterCmd(it)
                }
            val filterKey =
                portraitBlurImagePack?.filterInfo?.filterType.let {
                    this.getFilterKey(it)
                }
            dealFilter(
                texture,
                filterType,
                filterKey,
                softLightType,
                output
            )
        }
    }

    /**
     * Preview path. It requires initialized, blurs at the point (x, y), tags the result with the
     * pack's colour space and returns the rotated texture. It returns null when not initialized or
     * when no blur bitmap is produced.
     */
    fun process(x: Float, y: Float, output: ((EffectProcessResult?) -> Unit)) {
        if (!initialized) {
            GLog.d(TAG) { "[process] portrait blur processor has not been initialized." }
            output.invoke(null)
            return
        }
        val currentTime = System.currentTimeMillis()
        val blurBitmap = portraitBlurProcessor?.processImage(x, y)
        if (blurBitmap != null) {
            BitmapUtils.trySetBitmapColorSpace(blurBitmap, portraitBlurImagePack?.colorSpace, "dealBlur")
            GLog.d(TAG) { "[process] addPortraitBlurEffect cost time = ${System.currentTimeMillis() - currentTime}" }
            attachEffects(blurBitmap, true, false, output)
        } else {
            output.invoke(null)
        }
    }

    /**
     * Save path. The effect image is processed as colour, with the filter applied. The local HDR
     * gray image is then processed as gray (ALPHA_8, no filter) only after the colour step
     * finishes. The gray result is paired with the gain-map metadata in an HdrImageDrawable.
     * Missing HDR content gives a result with no drawable.
     */
    fun processForSaving(x: Float, y: Float, output: ((PortraitBlurResult?) -> Unit)? = null) {
        var timeStamp = System.currentTimeMillis()
        val processResult = portraitBlurProcessor?.processImageForSaving(x, y)
        if (processResult == null) {
            output?.invoke(null)
            return
        }
        GLog.d(TAG, "processForSaving, processImageForSaving cost time = ${System.currentTimeMillis() - timeStamp}ms")
        val effectImage = processResult.effectImage
        if (effectImage == null) {
            output?.invoke(null)
            return
        }
        timeStamp = System.currentTimeMillis()
        processGrayImage(effectImage, false) { bitmap ->
            GLog.d(TAG, "applyEffect effectImage cost time = ${System.currentTimeMillis() - timeStamp}ms")
            val localHdrContent = processResult.localHdrContent
            val grayBitmap = localHdrContent?.grayImage
            if (localHdrContent == null || grayBitmap == null) {
                output?.invoke(PortraitBlurResult(bitmap, null))
                return@processGrayImage
            }
            processGrayImage(grayBitmap, true) { grayImage ->
                GLog.d(TAG, "applyEffect grayImage cost time = ${System.currentTimeMillis() - timeStamp}ms")
                val hdrGainMap = processResult.localHdrContent?.metadata
                val hdrImageDrawable =
                    if (grayImage != null && hdrGainMap != null) {
                        HdrImageDrawable(grayImage, hdrGainMap)
                    } else {
                        null
                    }
                output?.invoke(PortraitBlurResult(bitmap, hdrImageDrawable))
            }
        }
    }

    /**
     * Closes the editing session whenever one exists. Processors and the pack are released only if
     * initialized; afterwards initialized is false, so process returns null until set up again.
     */
    fun release() {
        initCompleteCallback = null
        editingSession?.also { session ->
            (ContextGetter.context.applicationContext as? GalleryApplication)
                ?.getAppAbility(IEditingAbility::class.java)
                ?.use { ability -> ability.closeSession(session.sessionId) }
        }
        if (initialized) {
            portraitBlurProcessor?.release()
            portraitBlurProcessor = null
            multiTextureProcessor.release()
            warpProcessor.release()
            releaseOnGL()
            portraitBlurImagePack?.release()
            portraitBlurImagePack = null
            initialized = false
        }
    }

    /**
     * Releases only the warp processor's GL resources. release calls this as well.
     */
    fun releaseOnGL() {
        warpProcessor.releaseOnGL()
    }

    /**
     * Empty or null input gives null. With the feature supported, the name passes through
     * unchanged. Otherwise it is mapped through BEAUTIFUL_CMD_CONFIG, giving null when absent.
     */
    private fun getFilterCmd(cmd: String?): String? {
        if (TextUtils.isEmpty(cmd)) {
            return null
        }
        return if (!isFilterFeatureSupported) {
            FilterConstant.BEAUTIFUL_CMD_CONFIG[cmd!!]
        } else {
            cmd
        }
    }

    /**
     * Same rule as getFilterCmd, but the lookup uses BEAUTIFUL_KEY_CONFIG.
     */
    private fun getFilterKey(key: String?): String? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        return if (!isFilterFeatureSupported) {
            FilterConstant.BEAUTIFUL_KEY_CONFIG[key!!]
        } else {
            key
        }
    }
}
