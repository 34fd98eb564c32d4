/*
 * Reads and writes portrait-blur data kept as named extension entries of an image file, through a
 * FileExtendedContainer that one of the two open methods creates and close releases. Each reader
 * looks up one or more entries by FileExtendedDataDictionary key, parses binary configs with the
 * little-endian javolution Struct classes nested at the bottom, and maps them into
 * CameraRearConfig, CameraFrontConfig, crop, watermark and HDR objects. A missing container or
 * entry yields null. savePortraitBlurInfo works the other way: it patches blur strength and
 * f-number into the stored depth config bytes, adds a local HDR mask on the container's editor,
 * and commits. Calls need open first; after close every reader returns null and
 * savePortraitBlurInfo returns false.
 */
package com.oplus.gallery.framework.abilities.portraitblur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.ByteArrUtils
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraBlurConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearData
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraWatermarkData
import com.oplus.gallery.framework.abilities.portraitblur.file.CropRegion
import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.portraitblur.file.CameraFrontMatteInfo
import com.oplus.gallery.portraitblur.file.CameraImageData
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList

import javolution.io.Struct

/**
 * Holds at most one container at a time, plus the descriptor it may have been opened on; both live
 * in the nullable fields below, set by open and cleared by close.
 */
class ExtendedFileOperator : IPortraitBlurAbility.IExtendedFileOperator {

    /**
     * Null until open assigns it and again after close; every reader and savePortraitBlurInfo
     * check it first and return null or false when it is missing. Tests can assign a container
     * here directly without calling open.
     */
    @VisibleForTesting
    var fileExtendedContainer: FileExtendedContainer? = null
    /**
     * Set only by the descriptor overload of open so that close can release the descriptor after
     * the container; the Uri overload leaves it as it was.
     */
    private var parcelFileDescriptor: ParcelFileDescriptor? = null

    /**
     * Returns the linear mask that savePortraitBlurInfo stores, paired with the HDR metadata
     * entry.
     */
    override fun getEffectLocalHdrContent(): HdrImageDrawable? =
        loadHdrDrawable(FileExtendedDataDictionary.HDR_LINEAR_MASK.getKey())

    /**
     * Same decoding as the effect mask but for the origin key; savePortraitBlurInfo never writes
     * this key, so only what the file already carried is returned.
     */
    override fun getOriginLocalHdrContent(): HdrImageDrawable? =
        loadHdrDrawable(FileExtendedDataDictionary.ORIGIN_HDR_LINEAR_MASK.getKey())

    /**
     * Decodes the entry under key as a single-channel ALPHA_8 bitmap, realigns its row stride with
     * BitmapUtils.strideAligned, and wraps it with the bytes stored under HDR_META_DATA. Both
     * parts are required: a missing mask entry or a missing metadata entry gives null. Both HDR
     * keys share this one metadata entry.
     */
    private fun loadHdrDrawable(key: String): HdrImageDrawable? {
        var loadedBitmap:
            Bitmap? = null
        fileExtendedContainer?.getExtensionData(key)?.let {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.ALPHA_8
            }
            val alpha8BitmapRemaining = BitmapFactory.decodeByteArray(it, 0, it.size, options)
            loadedBitmap = BitmapUtils.strideAligned(alpha8BitmapRemaining)
        }
        val metaDataByteArray = fileExtendedContainer?.getExtensionData(FileExtendedDataDictionary.HDR_META_DATA.getKey())

        // loadedBitmap is a var assigned inside a lambda, so Kotlin cannot smart-cast it after the
        // null check, hence the !! here.
        return if (loadedBitmap != null && metaDataByteArray != null) {
            HdrImageDrawable(loadedBitmap!!, LHdrMetadataPack(metaDataByteArray))
        } else null
    }

    /**
     * Closes the container before the descriptor it was opened on, then nulls both, so later reads
     * return null and a repeated close finds nothing to close.
     */
    @Throws(IOException::class)
    override fun close() {
        GLog.d(LOG_TAG) { "[close]" }
        fileExtendedContainer?.close()
        fileExtendedContainer = null
        parcelFileDescriptor?.close()
        parcelFileDescriptor = null
    }

    /**
     * Builds a new container on the Uri and then replaces the field; setDataSource runs before the
     * assignment, so if it throws the previous container stays in place.
     */
    override fun open(context: Context, uri: Uri, openFileMode: OpenFileMode) {
        val extender = FileExtendedContainer().apply {
            setDataSource(context, uri, openFileMode)
        }
        GLog.d(LOG_TAG) { "open, extender.tag = ${extender.tag}" }
        fileExtendedContainer = extender
    }

    /**
     * Returns only the blur fields common to both cameras. The rear config wins when both entries
     * exist; the front one is used only when the rear entry is absent, and null comes back when
     * neither exists. Front strength and blurValue arrive already scaled by 100 through
     * asCameraFrontConfig, while rear values are taken as stored.
     */
    override fun getCameraBlurConfig(): CameraBlurConfig? {
        fileExtendedContainer?.let {
            val rearDepthArr = it.getExtensionData(FileExtendedDataDictionary.REAR_DEPTH_CONFIG.getKey())
            rearDepthArr?.let { arr ->
                val rearCameraConfig = RearDepthConfig().apply {
                    // The Struct reads its members from the wrapped array starting at offset 0, so
                    // the entry has to cover every field that asCameraRearConfig reads for its
                    // version.
                    setByteBuffer(ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN), 0)
                }.asCameraRearConfig()
                return CameraBlurConfig(rearCameraConfig.blurStrength, blurApertures = rearCameraConfig.blurApertures, blurValue = rearCameraConfig.blurValue)
            }

            val frontDepthArr = it.getExtensionData(FileExtendedDataDictionary.FRONT_DEPTH_CONFIG.getKey())
            frontDepthArr?.let { arr ->
                val frontCameraConfig = FrontDepthConfig().apply {
                    setByteBuffer(ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN), 0)
                }.asCameraFrontConfig()
                return CameraBlurConfig(frontCameraConfig.blurStrength, blurApertures = frontCameraConfig.blurApertures, blurValue = frontCameraConfig.blurValue)
            }
            return null
        } ?: run {
            GLog.w(LOG_TAG, "getCameraBlurConfig, fileExtendedContainer is null, return null ")
            return null
        }
    }

    /**
     * Parses FRONT_DEPTH_CONFIG into a CameraFrontConfig whose image holders carry only sizes and
     * version, then fills each holder's data from its own entry. A missing image entry leaves that
     * holder without data instead of failing; only a missing config entry gives null.
     */
    override fun getCameraFrontConfig(): CameraFrontConfig? {
        fileExtendedContainer?.run {
            val frontDepthArr = getExtensionData(FileExtendedDataDictionary.FRONT_DEPTH_CONFIG.getKey())
            frontDepthArr?.let { arr ->
                val frontCameraConfig = FrontDepthConfig().apply {
                    setByteBuffer(ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN), 0)
                }.asCameraFrontConfig()

                getExtensionData(FileExtendedDataDictionary.FRONT_DEPTH.getKey())?.let { depthArr ->
                    frontCameraConfig.depth?.data = depthArr
                }

                getExtensionData(FileExtendedDataDictionary.FRONT_SEGMENT.getKey())?.let { segArr ->
                    frontCameraConfig.segment?.data = segArr
                }

                getExtensionData(FileExtendedDataDictionary.FRONT_HAIR_MASK.getKey())?.let { maskArr ->
                    frontCameraConfig.hairMask?.data = maskArr
                }

                // Matte bytes go into the gray image inside matteinfo, whose source position and
                // size fields were already copied from the config.
                getExtensionData(FileExtendedDataDictionary.FRONT_MATTER_INFO.getKey())?.let { mattArr ->
                    frontCameraConfig.matteinfo?.run {
                        grayImg?.data = mattArr
                    }
                }

                getExtensionData(FileExtendedDataDictionary.FRONT_NEGEVIMG.getKey())?.let { negevArr ->
                    frontCameraConfig.negevimg?.data = negevArr
                }
                return frontCameraConfig
            }
            return null
        } ?: run {
            GLog.w(LOG_TAG, "getCameraFrontConfig, fileExtendedContainer is null, return null ")
            return null
        }
    }

    /**
     * Needs three entries together: REAR_DEPTH_CONFIG, SRC_IMAGE and REAR_DEPTH; if any one is
     * missing the result is null. Spotlight and face-mesh entries are optional and only add to the
     * result.
     */
    override fun getCameraRearConfig(): CameraRearConfig? {
        fileExtendedContainer?.run {
            val rearDepthArr = getExtensionData(FileExtendedDataDictionary.REAR_DEPTH_CONFIG.getKey())
            rearDepthArr?.let {
                val rearImgArr = getExtensionData(FileExtendedDataDictionary.SRC_IMAGE.getKey())
                rearImgArr?.let { imgArr ->
                    val bmp = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.size)
                    val bmpHeight = bmp?.height ?: 0
                    val bmpWidth = bmp?.width ?: 0
                    // This parameter shadows the outer rearDepthArr: inside, rearDepthArr is the
                    // REAR_DEPTH image, while it still refers to the config bytes from the first
                    // let.
                    getExtensionData(FileExtendedDataDictionary.REAR_DEPTH.getKey())?.let { rearDepthArr ->
                        val rearDepthConfig = RearDepthConfig().apply {
                            setByteBuffer(ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN), 0)
                        }
                        val rearSpot = getExtensionData(FileExtendedDataDictionary.REAR_SPOTLIGHT.getKey())
                        var faceNum = 0
                        val meshCoordConfig = getExtensionData(FileExtendedDataDictionary.MESH_COORD_CONFIG.getKey())
                        // Without a mesh config entry faceNum stays 0; only the face count is read
                        // from it, and the coordinates themselves come from MESH_COORD.
                        meshCoordConfig?.let { arr ->
                            val meshCoords = MeshCoordConfig().apply {
                                setByteBuffer(ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN), 0)
                            }
                            faceNum = meshCoords.faceNum.get()
                        }
                        val meshCoord = getExtensionData(FileExtendedDataDictionary.MESH_COORD.getKey())

                        // Inside this apply, version, depthWidth, depthHeight, spotlightWidth and
                        // spotlightHeight are the CameraRearConfig fields that asCameraRearConfig
                        // just filled, not the private struct fields.
                        val rearCameraConfig = rearDepthConfig.asCameraRearConfig().apply {
                            origin = CameraRearData().apply {
                                width = bmpWidth
                                height = bmpHeight
                                format = CAMERA_DATA_FORMAT_JPEG
                                data = imgArr
                                yuvData = false
                            }

                            depth = CameraRearData().apply {
                                width = depthWidth
                                height = depthHeight
                                format = CAMERA_DATA_FORMAT_DEPTH16_JPEG
                                data = rearDepthArr
                                yuvData = true
                            }
                            // Spotlight sizes are copied from version 2.0, but the image is
                            // attached only from 2.1; for example, version 2.0 with a spotlight
                            // entry present yields no spotlight.
                            if (rearSpot != null && version >= RearDepthConfig.VERSION_V2_1) {
                                spotlight = CameraRearData().apply {
                                    width = spotlightWidth
                                    height = spotlightHeight
                                    format = CAMERA_DATA_FORMAT_DEPTH16_JPEG
                                    data = rearSpot
                                    yuvData = true
                                }
                            }
                            this.faceNum = faceNum
                            // MESH_COORD bytes are turned into floats by ByteArrUtils; the call
                            // receives the array as read, which is null when the entry is absent.
                            this.faceBeautyMeshCoord = ByteArrUtils.combineByteArrayToFloatArray(meshCoord)
                        }
                        return rearCameraConfig
                    }
                }
                return null
            }
            return null
        } ?: run {
            GLog.w(LOG_TAG, "getCameraFrontConfig, fileExtendedContainer is null, return null ")
            return null
        }
    }

    /**
     * Reads a crop rectangle from whatever entry the caller's key names. The edges are stored as
     * ints and become RectF floats unchanged, e.g. 10, 20, 110, 220 gives a 100 by 200 rect; the
     * stored version is copied but not checked.
     */
    override fun getCropRegion(key: String): CropRegion? {
        fileExtendedContainer?.let {
            val cropArr = it.getExtensionData(key) ?: return null
            val config = CropRegionConfig().apply {
                setByteBuffer(ByteBuffer.wrap(cropArr).order(ByteOrder.LITTLE_ENDIAN), 0)
            }
            return CropRegion().apply {
                version = config.version.get()
                clipRectF = RectF(config.left.get().toFloat(), config.top.get().toFloat(), config.right.get().toFloat(), config.bottom.get().toFloat())
            }
        } ?: run {
            GLog.w(LOG_TAG, "getCropRegion, fileExtendedContainer is null, return null ")
            return null
        }
    }

    /**
     * Returns a watermark only when both the config and the image entry exist; the image bytes are
     * passed on undecoded, and the config supplies size, version and border offsets.
     */
    override fun getWatermark(): CameraWatermarkData? {
        fileExtendedContainer?.run {
            getExtensionData(FileExtendedDataDictionary.WATERMARK_CONFIG.getKey())?.let { watermarkConfig ->
                getExtensionData(FileExtendedDataDictionary.WATERMARK.getKey())?.let { watermark ->
                    val config = WatermarkConfig().apply {
                        setByteBuffer(ByteBuffer.wrap(watermarkConfig).order(ByteOrder.LITTLE_ENDIAN), 0)
                    }
                    return CameraWatermarkData().apply {
                        width = config.width.get()
                        height = config.height.get()
                        version = config.version.get()
                        data = watermark
                        borderX = config.borderX.get()
                        borderY = config.borderY.get()
                    }
                }
            }
            return null
        } ?: run {
            GLog.w(LOG_TAG, "getWatermark, fileExtendedContainer is null, return null ")
            return null
        }
    }

    /**
     * Decodes the SRC_IMAGE entry, the same bytes getCameraRearConfig attaches as origin; a failed
     * decode also yields null.
     */
    override fun getOriginImage(): Bitmap? {
        fileExtendedContainer?.let {
            val srcImg = it.getExtensionData(FileExtendedDataDictionary.SRC_IMAGE.getKey())
            srcImg?.let { arr ->
                return BitmapFactory.decodeByteArray(arr, 0, arr.size)
            }
        }
        return null
    }

    /**
     * Raw FILTER entry bytes, returned without parsing.
     */
    override fun getFilter(): ByteArray? {
        fileExtendedContainer?.let {
            return it.getExtensionData(FileExtendedDataDictionary.FILTER.getKey())
        }
        return null
    }

    /**
     * Unlike getOriginImage, this decodes the container's originalData rather than an extension
     * entry.
     */
    override fun getEffectImage(): Bitmap? {
        fileExtendedContainer?.originalData?.let {
            return BitmapFactory.decodeByteArray(it, 0, it.size)
        }
        return null
    }

    /**
     * Stores the descriptor before building the container, so close later releases it after the
     * container; from here on this object closes it.
     */
    override fun open(context: Context, parcelFileDescriptor: ParcelFileDescriptor, openFileMode: OpenFileMode) {
        this.parcelFileDescriptor = parcelFileDescriptor
        val extender = FileExtendedContainer().apply {
            setDataSource(parcelFileDescriptor, openFileMode)
        }
        GLog.d(LOG_TAG) { "open, extender.tag = ${extender.tag}" }
        fileExtendedContainer = extender
    }

    /**
     * Stages up to two changes on one editor and commits them together: the blur strength (plus
     * f-number when the config version allows) patched into the front or rear depth config, and
     * the local HDR linear mask. An illegal strength is only logged; the mask is still saved and
     * commit still runs. Returns false when there is no container or no editor, otherwise the
     * result of commit.
     */
    override fun savePortraitBlurInfo(isFront: Boolean, blurStrength: Float, fNumber: Float, drawable: HdrImageDrawable?): Boolean {
        if (fileExtendedContainer == null) {
            GLog.w(LOG_TAG, "saveBlurStrengthToFile, fileExtendedContainer is null, return null ")
            return false
        }
        val startTime = System.currentTimeMillis()
        fileExtendedContainer?.editor()?.let { editor ->
            // 保存虚化强度
            if (!blurStrength.isLegalStrength()) {
                GLog.w(LOG_TAG) { "savePortraitBlurInfo, illegal blurStrength = $blurStrength" }
            } else {
                // isFront picks which depth config entry is patched; if that entry is absent the
                // helper adds nothing, and at most the HDR mask is written.
                if (isFront) {
                    saveFrontBlurStrength(blurStrength, fNumber, editor)
                } else {
                    saveRearBlurStrength(blurStrength, fNumber, editor)
                }
            }
            // 保存局部Hdr
            val linearMask = if (drawable == null) null else drawable.grayImage
            var localHdr: ByteArray? = null
            if (drawable != null && linearMask != null) {
                localHdr = OplusImageHdrWrapper.alpha8BitmapToByteBuffer(linearMask)
            }
            localHdr?.let {
                GLog.d(LOG_TAG) { "savePortraitBlurInfo, save local hdr content" }
                editor.addExtensionData(FileExtendedDataDictionary.HDR_LINEAR_MASK.getKey(), it)
            }
            // commit is called even when neither change was staged, for example with an illegal
            // strength and a null drawable.
            val result = editor.commit()

            GLog.d(LOG_TAG) {
                buildString {
                    append("[saveBlurStrengthToFile] cost time = ")
                    append(System.currentTimeMillis() - startTime)
                    append("ms")
                }
            }
            return result
        }
        return false
    }

    /**
     * Reads FRONT_DEPTH_CONFIG, overwrites two fields and hands the full byte array back to the
     * editor under the same key. ByteBuffer.wrap shares its array, so the struct's set calls write
     * straight into arr, and any bytes past the struct are kept.
     */
    private fun saveFrontBlurStrength(blurStrength: Float, fNumber: Float, editor: FileExtendedContainer.Editor) {
        fileExtendedContainer?.let {
            val frontDepthArr = it.getExtensionData(FileExtendedDataDictionary.FRONT_DEPTH_CONFIG.getKey())
            frontDepthArr?.let { arr ->
                val frontCameraConfig = FrontDepthConfig().apply {
                    setByteBuffer(ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN), 0)
                }
                // Front strength is stored as a fraction: a strength of 60 is written as 0.6, and
                // asCameraFrontConfig multiplies by 100 to give 60 back.
                frontCameraConfig.setBlurStrength(blurStrength / 100)
                // Version 1.0 configs keep their stored fNumber; only 1.1 and newer get the new
                // value, the same threshold asCameraFrontConfig uses to read it.
                if (frontCameraConfig.version.get() >= FrontDepthConfig.VERSION_V1_1) {
                    frontCameraConfig.setFNumber(fNumber)
                }
                editor.addExtensionData(
                    FileExtendedDataDictionary.FRONT_DEPTH_CONFIG.getKey(), frontCameraConfig.getByteBuffer().array()
                )
            }
        } ?: run {
            GLog.w(LOG_TAG, "saveFrontBlurStrength, fileExtendedContainer is null, return null ")
        }
    }

    /**
     * Rear counterpart of saveFrontBlurStrength. The rear field is a Signed32, so the strength is
     * stored unscaled and truncated, e.g. 55.7 becomes 55; fNumber is written only for version 2.0
     * and up, matching when asCameraRearConfig reads it.
     */
    private fun saveRearBlurStrength(blurStrength: Float, fNumber: Float, editor: FileExtendedContainer.Editor) {
        fileExtendedContainer?.let {
            val rearDepthArr = it.getExtensionData(FileExtendedDataDictionary.REAR_DEPTH_CONFIG.getKey())
            rearDepthArr?.let { arr ->
                val rearCameraConfig = RearDepthConfig().apply {
                    setByteBuffer(ByteBuffer.wrap(arr).order(ByteOrder.LITTLE_ENDIAN), 0)
                }
                rearCameraConfig.setBlurStrength(blurStrength.toInt())
                if (rearCameraConfig.version.get() >= RearDepthConfig.VERSION_V2) {
                    rearCameraConfig.setFNumber(fNumber)
                }
                editor.addExtensionData(
                    FileExtendedDataDictionary.REAR_DEPTH_CONFIG.getKey(), rearCameraConfig.getByteBuffer().array()
                )
            }
        } ?: run {
            GLog.w(LOG_TAG, "saveRearBlurStrength, fileExtendedContainer is null, return null ")
        }
    }

    /**
     * The two format codes are put on the CameraRearData built in getCameraRearConfig: the source
     * image gets the JPEG code, depth and spotlight the DEPTH16 code.
     */
    companion object {
        private const val LOG_TAG = "ExtendedFileOperator"
        private const val CAMERA_DATA_FORMAT_JPEG = 1
        private const val CAMERA_DATA_FORMAT_DEPTH16_JPEG = 3
    }

    /**
     * Mirrors the rear depth config entry member by member; javolution places each member after
     * the previous one, so declaration order fixes every offset. Newer members exist only in newer
     * versions, and asCameraRearConfig checks the version before reading them.
     */
    class RearDepthConfig : Struct() {
        /**
         * Public because saveRearBlurStrength compares it with the VERSION constants; it is a
         * float, so 2.1 and the like are compared as Float32 values.
         */
        var version = Float32()
        private var depthWidth = Signed32()
        private var depthHeight = Signed32()

        private var focusX = Signed32()
        private var focusY = Signed32()

        /**
         * Fixed 32-entry arrays; their length is part of the layout, so changing
         * CAMERA_BLUR_STRENGTH_SIZE moves every later member.
         */
        private var blurApertures = array<Float32>(arrayOfNulls<Float32>(CAMERA_BLUR_STRENGTH_SIZE))
        private var blurValue = array<Float32>(arrayOfNulls<Float32>(CAMERA_BLUR_STRENGTH_SIZE))
        private var blurStrength = Signed32()

        private var cameraRoll = Signed32()

        private var spotlightWidth = Signed32()
        private var spotlightHeight = Signed32()

        private var fNumber = Float32()

        private var distance = Signed32()

        private var teleMaster = Bool()
        private var refIndexEv = Signed32()

        private var minEV = Signed32()
        private var sceneMode = Signed32()

        private var focusRect = array<Signed32>(arrayOfNulls<Signed32>(FOCUS_RECT_LENGTH))
        private var focusRectValid = Bool()

        private var mirrorEnable = Signed32()

        private var refocusMode = Signed32()

        private var lightSpotStrength = Signed32()
        private var triggerLightSpotBright = Signed32()
        private var curveVal = Float32()
        private var shineThres = Signed32()
        private var shineLevel = Signed32()
        private var spotSharpenAmount = Signed32()
        private var spotSharpenRadius = Signed32()
        private var foregroundBlurScale = Signed32()

        private var masterType = Signed32()

        private var bigfaceEnable = Signed32()
        private var petsEnable = Signed32()

        private var multisemsegEnable = Signed32()

        /**
         * Little-endian, the same order every caller sets on the wrapped ByteBuffer.
         */
        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        /**
         * Copies the base fields for every version, then adds groups gated by version thresholds,
         * where each threshold includes all earlier groups. For version 2.3 the 2.0, 2.2 and 2.3
         * groups are copied, and the 2.4 and 2.5 fields keep CameraRearConfig's defaults. The int
         * blurStrength is converted to float.
         */
        fun asCameraRearConfig(): CameraRearConfig {
            // The local copy shadows the field, so the threshold checks below compare plain
            // floats.
            var version = version.get()
            val cameraRearConfig = CameraRearConfig().apply {
                this.version = version
                depthWidth = this@RearDepthConfig.depthWidth.get()
                depthHeight = this@RearDepthConfig.depthHeight.get()
                focusX = this@RearDepthConfig.focusX.get()
                focusY = this@RearDepthConfig.focusY.get()

                blurApertures = this@RearDepthConfig.blurApertures.toFloatArray(CAMERA_BLUR_STRENGTH_SIZE)
                blurValue = this@RearDepthConfig.blurValue.toFloatArray(CAMERA_BLUR_STRENGTH_SIZE)
                blurStrength = this@RearDepthConfig.blurStrength.get().toFloat()

                cameraRoll = this@RearDepthConfig.cameraRoll.get()
            }

            GLog.i(LOG_TAG, "asCameraRearConfig: version = $version")
            if (version >= VERSION_V2) {
                cameraRearConfig.apply {
                    spotlightWidth = this@RearDepthConfig.spotlightWidth.get()
                    spotlightHeight = this@RearDepthConfig.spotlightHeight.get()

                    fNumber = this@RearDepthConfig.fNumber.get()
                    distance = this@RearDepthConfig.distance.get()
                    isTeleMaster = this@RearDepthConfig.teleMaster.get()
                    refIndexEv = this@RearDepthConfig.refIndexEv.get()
                    minEV = this@RearDepthConfig.minEV.get()
                    sceneMode = this@RearDepthConfig.sceneMode.get()
                }
            }
            if (version >= VERSION_V2_2) {
                cameraRearConfig.run {
                    // Copies the four focus-rect ints in their stored order.
                    focusRect = IntArray(FOCUS_RECT_LENGTH).also { rect ->
                        this@RearDepthConfig.focusRect.forEachIndexed { index, value ->
                            rect[index] = value.get()
                        }
                    }
                    focusRectValid = this@RearDepthConfig.focusRectValid.get()
                }
            }
            if (version >= VERSION_V2_3) {
                cameraRearConfig.run {
                    mirrorEnable = this@RearDepthConfig.mirrorEnable.get()
                }
            }
            if (version >= VERSION_V2_4) {
                cameraRearConfig.run {
                    refocusMode = this@RearDepthConfig.refocusMode.get()

                    lightSpotStrength = this@RearDepthConfig.lightSpotStrength.get()
                    triggerLightSpotBright = this@RearDepthConfig.triggerLightSpotBright.get()
                    curveVal = this@RearDepthConfig.curveVal.get()
                    shineThres = this@RearDepthConfig.shineThres.get()
                    shineLevel = this@RearDepthConfig.shineLevel.get()
                    spotSharpenAmount = this@RearDepthConfig.spotSharpenAmount.get()
                    spotSharpenRadius = this@RearDepthConfig.spotSharpenRadius.get()
                    foregroundBlurScale = this@RearDepthConfig.foregroundBlurScale.get()
                    masterType = this@RearDepthConfig.masterType.get()
                }
            }
            if (version >= VERSION_V2_5) {
                cameraRearConfig.run {
                    isBigfaceEnable = this@RearDepthConfig.bigfaceEnable.get()
                    isPetsEnable = this@RearDepthConfig.petsEnable.get()
                    isMultisemsegEnable = this@RearDepthConfig.multisemsegEnable.get()
                }
            }
            return cameraRearConfig
        }

        /**
         * Takes an int because the stored member is Signed32; saveRearBlurStrength truncates
         * before calling.
         */
        fun setBlurStrength(strength: Int) {
            blurStrength.set(strength)
        }

        fun setFNumber(fNumber: Float) {
            this.fNumber.set(fNumber)
        }

        /**
         * Copies each Float32 into a new array of the given length; it is called with the size the
         * arrays were declared with, so every slot is filled.
         */
        private fun Array<Float32>.toFloatArray(length: Int): FloatArray {
            val result = FloatArray(length)
            forEachIndexed { index, get ->
                result[index] = get.get()
            }
            return result
        }

        companion object {
            /** 注意：本类中所有的结构体均字体对齐，顺序不可变更 */
            private const val CAMERA_BLUR_STRENGTH_SIZE = 32

            private const val FOCUS_RECT_LENGTH = 4

            const val VERSION_V2 = 2.0f
            const val VERSION_V2_1 = 2.1f
            const val VERSION_V2_2 = 2.2f
            const val VERSION_V2_3 = 2.3f
            const val VERSION_V2_4 = 2.4f
            const val VERSION_V2_5 = 2.5f
            const val VERSION_V2_6 = 2.6f
        }
    }

    /**
     * Mirrors the front depth config entry: sizes of the depth, segment, hair mask, matte and
     * negative-EV images whose bytes live in separate entries, up to ten face rectangles, blur
     * values, and scalars such as iso and lux. fNumber is the last member and is read only from
     * version 1.1.
     */
    class FrontDepthConfig : Struct() {
        var version = Float32()
        private var depthWidth = Signed32()
        private var depthHeight = Signed32()

        private var segmentWidth = Signed32()
        private var segmentHeight = Signed32()

        private var hairMaskWidth = Signed32()
        private var hairMaskHeight = Signed32()

        private var matteWidth = Signed32()
        private var matteHeight = Signed32()
        private var matteStartX = Signed32()
        private var matteStartY = Signed32()
        private var matteWidthSrc = Signed32()
        private var matteHeightSrc = Signed32()

        private var negevimgWidth = Signed32()
        private var negevimgHeight = Signed32()

        private var format = Signed32()
        private var width = Signed32()
        private var height = Signed32()
        private var widthPadding = Signed32()
        private var heightPadding = Signed32()
        private var rotation = Signed32()

        private var faceCount = Signed32()
        private var faceLefts = array<Signed32>(arrayOfNulls<Signed32>(CAMERA_FRONT_DEVICE_FACE_NUM))
        private var faceTops = array<Signed32>(arrayOfNulls<Signed32>(CAMERA_FRONT_DEVICE_FACE_NUM))
        private var faceWidths = array<Signed32>(arrayOfNulls<Signed32>(CAMERA_FRONT_DEVICE_FACE_NUM))
        private var faceHeights = array<Signed32>(arrayOfNulls<Signed32>(CAMERA_FRONT_DEVICE_FACE_NUM))

        /**
         * Stored as a fraction; asCameraFrontConfig scales it by 100 and saveFrontBlurStrength
         * divides by 100.
         */
        private var blurStrength = Float32()
        private var lightStrength = Float32()

        private var iso = Signed32()
        private var lux = Signed32()
        private var refocusModeAps = Signed32()

        private var negEVImgEnable = Bool()

        private var mRenderMode = Signed32()

        private var blurApertures = array<Float32>(arrayOfNulls<Float32>(CAMERA_BLUR_STRENGTH_SIZE))
        private var blurValue = array<Float32>(arrayOfNulls<Float32>(CAMERA_BLUR_STRENGTH_SIZE))

        private var mirrorEnable = Signed32()

        private var cameraRoll = Signed32()

        private var fNumber = Float32()

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        /**
         * Every front version reads the full base layout, and fNumber is the only gated field.
         * Each image holder gets its size from the config and the config's version, while
         * getCameraFrontConfig fills in its data later. negevimg sizes are also copied onto the
         * config itself.
         */
        fun asCameraFrontConfig(): CameraFrontConfig {
            val version = version.get()
            val cameraFrontConfig = CameraFrontConfig().apply {
                this.version = version
                format = this@FrontDepthConfig.format.get()
                width = this@FrontDepthConfig.width.get()
                height = this@FrontDepthConfig.height.get()
                widthPadding = this@FrontDepthConfig.widthPadding.get()
                heightPadding = this@FrontDepthConfig.heightPadding.get()
                rotation = this@FrontDepthConfig.rotation.get()

                faceCount = this@FrontDepthConfig.faceCount.get()
                faceRect = packRectList(this@FrontDepthConfig.faceLefts, this@FrontDepthConfig.faceTops, this@FrontDepthConfig.faceWidths, this@FrontDepthConfig.faceHeights)

                // e.g. a stored 0.6 reads back as 60.
                blurStrength = this@FrontDepthConfig.blurStrength.get() * 100
                lightStrength = this@FrontDepthConfig.lightStrength.get()

                iso = this@FrontDepthConfig.iso.get()
                lux = this@FrontDepthConfig.lux.get()
                refocusModeAps = this@FrontDepthConfig.refocusModeAps.get()

                isNegEVImgEnable = this@FrontDepthConfig.negEVImgEnable.get()
                negevimgWidth = this@FrontDepthConfig.negevimgWidth.get()
                negevimgHeight = this@FrontDepthConfig.negevimgHeight.get()

                mRenderMode = this@FrontDepthConfig.mRenderMode.get()

                matteinfo = CameraFrontMatteInfo().apply {
                    startXSrc = this@FrontDepthConfig.matteStartX.get()
                    startYSrc = this@FrontDepthConfig.matteStartY.get()
                    widthSrc = this@FrontDepthConfig.matteWidthSrc.get()
                    heightSrc = this@FrontDepthConfig.matteHeightSrc.get()
                    grayImg = CameraImageData().apply {
                        width = this@FrontDepthConfig.matteWidth.get()
                        height = this@FrontDepthConfig.matteHeight.get()
                        this.version = version
                    }
                }
                depth = CameraImageData().apply {
                    width = this@FrontDepthConfig.depthWidth.get()
                    height = this@FrontDepthConfig.depthHeight.get()
                    this.version = version
                }
                segment = CameraImageData().apply {
                    width = this@FrontDepthConfig.segmentWidth.get()
                    height = this@FrontDepthConfig.segmentHeight.get()
                    this.version = version
                }
                hairMask = CameraImageData().apply {
                    width = this@FrontDepthConfig.hairMaskWidth.get()
                    height = this@FrontDepthConfig.hairMaskHeight.get()
                    this.version = version
                }
                negevimg = CameraImageData().apply {
                    width = this@FrontDepthConfig.negevimgWidth.get()
                    height = this@FrontDepthConfig.negevimgHeight.get()
                    this.version = version
                }

                blurApertures = packFloatArray(this@FrontDepthConfig.blurApertures)
                // Only blurValue is scaled by 100; blurApertures are copied as stored.
                blurValue = packFloatArray(this@FrontDepthConfig.blurValue, true)

                mirrorEnable = this@FrontDepthConfig.mirrorEnable.get()

                cameraRoll = this@FrontDepthConfig.cameraRoll.get()
            }

            if (version >= VERSION_V1_1) {
                cameraFrontConfig.apply {
                    fNumber = this@FrontDepthConfig.fNumber.get()
                }
            }

            GLog.i(LOG_TAG, "asCameraFrontConfig: version = $version")
            return cameraFrontConfig
        }

        /**
         * Converts the ten parallel left, top, width and height arrays into [left, top, right,
         * bottom] arrays. All ten slots are packed regardless of faceCount, so unused slots carry
         * whatever the file holds. Example: left 10, top 20, width 30, height 40 gives [10, 20,
         * 40, 60].
         */
        @VisibleForTesting
        fun packRectList(
            faceLefts: Array<Signed32>,
            faceTops: Array<Signed32>,
            faceWidths: Array<Signed32>,
            faceHeights: Array<Signed32>
        ): ArrayList<IntArray> {
            val rectList = ArrayList<IntArray>(CAMERA_FRONT_DEVICE_FACE_NUM)
            for (index in 0 until CAMERA_FRONT_DEVICE_FACE_NUM) {
                val left = faceLefts[index].get()
                val top = faceTops[index].get()
                rectList.add(index, intArrayOf(left, top, left + faceWidths[index].get(), top + faceHeights[index].get()))
            }
            return rectList
        }

        @VisibleForTesting
        fun packFloatArray(array: Array<Float32>, isScale: Boolean = false): FloatArray {
            val result = FloatArray(CAMERA_BLUR_STRENGTH_SIZE)
            array.forEachIndexed { index, value ->
                if (isScale) {
                    result[index] = value.get() * 100
                } else {
                    result[index] = value.get()
                }
            }
            return result
        }

        /**
         * Expects the fraction form; saveFrontBlurStrength passes strength / 100.
         */
        fun setBlurStrength(strength: Float) {
            blurStrength.set(strength)
        }

        fun setFNumber(fNumber: Float) {
            this.fNumber.set(fNumber)
        }

        companion object {
            const val VERSION_V1_1 = 1.1f
            const val VERSION_V1_2 = 1.2f
            private const val CAMERA_FRONT_DEVICE_FACE_NUM = 10
            private const val CAMERA_BLUR_STRENGTH_SIZE = 32
        }
    }

    /**
     * Layout of the MESH_COORD_CONFIG entry; getCameraRearConfig reads only faceNum from it.
     */
    class MeshCoordConfig : Struct() {
        var version = Float32()
        var faceNum = Signed32()

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }
    }

    /**
     * Layout of a crop entry: a float version followed by the four edges as ints, read by
     * getCropRegion.
     */
    class CropRegionConfig : Struct() {
        var version = Float32()
        var left = Signed32()
        var top = Signed32()
        var right = Signed32()
        var bottom = Signed32()

        companion object {
            const val VERSION_V1 = 1.0F
        }

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }
    }

    /**
     * Layout of WATERMARK_CONFIG: a float version, the watermark width and height, and its border
     * offsets, read by getWatermark.
     */
    class WatermarkConfig : Struct() {
        var version = Float32()
        var width = Signed32()
        var height = Signed32()
        var borderX = Signed32()
        var borderY = Signed32()

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }
    }
}
