/*
 * Rebuilds a saved filter edit for an image from filter information stored with the file.
 * initFileExtendInfo must run first: it reads that filter information and a source bitmap, and
 * when it skips, every field stays null, updatePreviewAndStack reports null and useSrcImage
 * returns false. updatePreviewAndStack checks a FilterRecord, puts it on the stack, renders the
 * current image through an output sink, then on the GL thread uploads the source bitmap and any
 * HDR gain map as textures and replays replace, filter and watermark records into the session.
 * release recycles the bitmap and queues texture deletion.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.vision.BitmapFrameCallbackAdapter
import com.oplus.aiunit.vision.FilterTextureDeleter
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.sink.DefaultOutputSink
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterRecord
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.operating.CheckResult
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.ImageReplaceRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.RecoverOperatingRecordChecker
import com.oplus.gallery.photoeditor.editingvvm.operating.ResultCode
import com.oplus.gallery.photoeditor.editingvvm.operating.stack.OperatingStack
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas
import com.oplus.gallery.photoeditor.util.FilterUtils
import com.oplus.gallery.photoeditor.util.filter.FilterPhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FilterManager {
    private var viewModelBus: IViewModelBus? = null
    private var srcBitmap: Bitmap? = null
    private var editingVM: EditingVM? = null
    private var filterPhotoInfo: FilterPhotoInfo? = null
    private var mediaItem: MediaItem? = null
    /**
     * Read once on first use; when false, initFileExtendInfo returns before storing anything, so
     * the manager stays inert.
     */
    private val ipuSupported by lazy {
        ConfigAbilityWrapper.getBoolean(
            "feature_is_support_ipu_filter",
            false
        )
    }

    /**
     * Stays -1 until the frame callback uploads the scaled source bitmap on the GL thread; release
     * hands this instance to FilterTextureDeleter.
     */
    var srcTextureId = -1
    /**
     * Set true only after the filter record is pushed and reset only in release, so between
     * releases the update pipeline runs at most once.
     */
    private var isUpdating: Boolean = false
    /**
     * Becomes null when the rendered frame carries no gain bitmap, so later readers must handle
     * both -1 and null.
     */
    var gainTextureId: Int? = -1

    /**
     * Fills filterPhotoInfo, mediaItem and srcBitmap in that order; each later step depends on the
     * earlier one being non-null.
     */
    fun initFileExtendInfo(
        context: Context,
        viewModel: EditingVM,
        viewModelBus: IViewModelBus?,
        dataSource: DataSource,
    ) {
        if (!ipuSupported) {
            GLog.d(TAG, 3) {
                "[initFileExtendInfo] do not support ipu filter"
            }
            return
        }
        this.editingVM = viewModel
        this.viewModelBus = viewModelBus
        // A null imageUri leaves filterPhotoInfo null, and the let below is then skipped, leaving
        // srcBitmap and mediaItem null too.
        this.filterPhotoInfo = dataSource.imageUri?.let {
            FilterUtils.getFilterInfo(context, it)
        }
        this.srcBitmap = filterPhotoInfo?.let {
            mediaItem = LocalMediaDataHelper.getLocalMediaItem(
                Path.fromString(
                    dataSource.mediaItemPath
                )
            )
            FilterUtils.getFilterImage(context, dataSource.imageUri, it, mediaItem)
        }
    }

    /**
     * Clears the busy flag first so a later updatePreviewAndStack can run again after
     * re-initialisation.
     */
    fun release() {
        isUpdating = false
        srcBitmap?.apply {
            if (!isRecycled) {
                recycle()
                srcBitmap = null
            }
        }
        // Texture deletion is queued for GL idle because GL objects must be freed on the GL
        // thread; with no editingVM nothing is queued.
        editingVM?.submitOnGLIdle(FilterTextureDeleter(this))
    }

    fun updatePreviewAndStack(
        operatingStack: OperatingStack?,
        watermarkInfoGetter: () -> WatermarkInfo?,
        onRecoverEffectCallback: (recoverDataSourceResult: CheckResult?) -> Unit,
    ) {
        // A repeat call while busy returns without invoking the callback, unlike the guards below,
        // which all report null.
        if (isUpdating) {
            return
        }
        if (watermarkInfoGetter.invoke() == null) {
            onRecoverEffectCallback.invoke(null)
            return
        }
        val saveInfo = filterPhotoInfo
        if (saveInfo == null) {
            onRecoverEffectCallback.invoke(null)
            return
        }
        val filterType = saveInfo.filterType
        if (filterType == null) {
            onRecoverEffectCallback.invoke(null)
            return
        }
        val srcBitmap = srcBitmap
        if (srcBitmap == null) {
            onRecoverEffectCallback.invoke(null)
            return
        }
        if (operatingStack == null) {
            onRecoverEffectCallback.invoke(null)
            return
        }
        val editingVM = editingVM
        if (editingVM == null) {
            onRecoverEffectCallback.invoke(null)
            return
        }

        // Stored intensity is a percentage; for example 75 becomes 0.75f.
        val filterEffct = saveInfo.filterIntensity.toFloat() / 100f
        val filterRecord =
            FilterRecord(
                filterType,
                filterType,
                filterEffct,
                filterFusionEnable = true
            )
        // Recovery is checked before the stack is touched, so a FAIL result leaves the stack and
        // isUpdating unchanged and is passed to the callback.
        val recoveryResult = RecoverOperatingRecordChecker(
            listOf(filterRecord),
            editingVM.sessionProxy
        ).check()
        if (recoveryResult.code == ResultCode.FAIL) {
            GLog.e(TAG, 3) {
                "[updatePreviewAndStack] recoverDataSource is fail"
            }
            onRecoverEffectCallback.invoke(recoveryResult)
            return
        }
        operatingStack.addRecordToImport(filterRecord)
        isUpdating = true
        // Runs when the sink delivers a rendered frame; the bitmap's size drives the scaling and
        // the frame may carry HDR gain data.
        val frameCallback = BitmapFrameCallbackAdapter { bitmap, frame ->
            editingVM.submitOnGLIdle { _ ->
                val filterBitmap = BitmapUtils.createScaledBitmap(
                    srcBitmap, bitmap.width, bitmap.height, true
                )
                if (filterBitmap == null) {
                    onRecoverEffectCallback.invoke(null)
                    return@submitOnGLIdle
                }
                // The original is recycled only when scaling returned a new bitmap; if the same
                // instance came back it is the one being uploaded and must stay alive.
                if (srcBitmap != filterBitmap) {
                    BitmapUtils.recycleSilently(srcBitmap)
                }
                srcTextureId = GLES20Canvas.uploadTexture(filterBitmap, true)
                val hdrFrame = frame.hdrMetadataFrame
                val gainBitmap = hdrFrame?.gainBitmap
                gainTextureId = gainBitmap?.let {
                    GLES20Canvas.uploadBitmapToTexture(it, true)
                }
                // One entry per texture: index 0 is the filtered image, index 1 the gain map when
                // present, matching the two texture ids in ImageReplaceRecord.
                val widths = if (gainBitmap != null) {
                    intArrayOf(
                        filterBitmap.width,
                        gainBitmap.width
                    )
                } else {
                    intArrayOf(filterBitmap.width)
                }
                val heights = if (gainBitmap != null) {
                    intArrayOf(
                        filterBitmap.height,
                        gainBitmap.height
                    )
                } else {
                    intArrayOf(filterBitmap.height)
                }
                // Record building and recoverEffect run on the IO dispatcher; the callback fires
                // after recoverEffect finishes, with the result of the earlier check.
                editingVM.launch(Dispatchers.IO) {
                    GLog.d(TAG, 3) {
                        "[updatePreviewAndStack] bitmap = $bitmap gainBitmap = $gainBitmap" +
                            " srcBitmapTextureId = $srcTextureId gainBitmapTextureId = $gainTextureId"
                    }
                    val operatingRecords: MutableList<OperatingRecord> = mutableListOf()
                    operatingRecords.add(
                        ImageReplaceRecord(
                            srcTextureId,
                            gainTextureId,
                            widths,
                            heights
                        )
                    )
                    // Order matters: the image replacement comes first so the filter record
                    // applies to the uploaded source texture.
                    operatingRecords.add(filterRecord)

                    // Watermark info is fetched again here, at frame time; only when it has a
                    // watermark is an add-watermark record appended after the filter.
                    val watermarkInfoCpy = watermarkInfoGetter.invoke()
                    if (watermarkInfoCpy != null && watermarkInfoCpy.hasWatermark()) {
                        val copy = watermarkInfoCpy.copy()
                        val phoneInfo =
                            viewModelBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                        val deleteRecord = WatermarkRecord.createAddWatermarkRecord(copy, phoneInfo)
                        operatingRecords.add(deleteRecord)
                    }
                    editingVM.sessionProxy.recoverEffect(operatingRecords) {
                        onRecoverEffectCallback.invoke(recoveryResult)
                    }
                }
            }
        }
        // Holds at most one record, built by createRemoveWatermarkRecord from the current image
        // pack; with no bus, pack or watermark the list stays empty.
        val watermarkRecords = ArrayList<WatermarkRecord>()
        var deleteRecord: WatermarkRecord? = null

        viewModelBus?.run {
            get<EditingImagePack>("OperatingVM/ImagePack")?.let {
                val watermarkInfoCpy = it.watermarkInfo
                if (watermarkInfoCpy != null && watermarkInfoCpy.hasWatermark()) {
                    val phoneInfo = get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
                    deleteRecord = WatermarkRecord.createRemoveWatermarkRecord(
                        watermarkInfoCpy.copy(), phoneInfo, it.captureBitmap
                    )
                }
            }
        }
        deleteRecord?.let {
            watermarkRecords.add(it)
        }
        // Both sides use OUTPUT_PHOTO_MAX_LENGTH, bounding the rendered frame that the callback
        // scales the source to.
        val resolution = AvResolution(Config.Loader.OUTPUT_PHOTO_MAX_LENGTH, Config.Loader.OUTPUT_PHOTO_MAX_LENGTH)
        val sink = DefaultOutputSink(resolution, frameCallback)
        // Rendering through the sink is what triggers frameCallback, so the texture upload and
        // record replay happen only after this call.
        editingVM.sessionProxy.batchAddEffect(watermarkRecords, sink)
    }

    companion object {
        private const val TAG = "FilterManager"
    }

    /**
     * Returns true only when every guard passes and FilterUtils.shouldUseFilterExtendInfo accepts
     * the given type for the stored filter information.
     */
    fun useSrcImage(
        type: Int,
        watermarkInfo: WatermarkInfo?,
        operatingStack: OperatingStack?,
    ): Boolean {
        if (!ipuSupported) {
            GLog.d(TAG, 3) {
                "[useSrcImage] do not support ipu filter"
            }
            return false
        }
        if (watermarkInfo == null) {
            GLog.d(TAG, 3) {
                "[useSrcImage] watermarkInfo is null"
            }
            return false
        }
        if (operatingStack == null) {
            GLog.d(TAG, 3) {
                "[useSrcImage] operatingStack is null"
            }
            return false
        }
        if (srcBitmap == null) {
            GLog.d(TAG, 3) {
                "[useSrcImage] oriBitmap is null"
            }
            return false
        }
        // The elvis return covers a null filterPhotoInfo, which happens when the image had no URI.
        return filterPhotoInfo?.run {
            FilterUtils.shouldUseFilterExtendInfo(this, type)
        } ?: return false
    }
}
