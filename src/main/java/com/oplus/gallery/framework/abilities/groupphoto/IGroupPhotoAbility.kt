/*
 * Declares the group photo engine, which is called from worker threads. It covers capability
 * checks, reading face data and main or sub images from a file, expression and resolution
 * optimisation, cancellation and saving. Optimisation results arrive through a ResultCallback
 * rather than as return values. Pre-handling reports through a PreHandleCallback, and a save
 * reports its GroupPhotoSaveResultInfo through a lambda. Because the interface is AutoCloseable,
 * the whole ability is released with close, while separate release methods exist for the
 * resolution and expression resources.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size

import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.groupphoto.faceinfo.FileGroupPhotoInfo
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.IGroupPhotoPreHandler

interface IGroupPhotoAbility : AutoCloseable {

    /**
     * 根据配置值判断当前设备是否支持群像
     */
    fun isSupportGroupPhoto(): Boolean

    /**
     * 是否是群像原图
     */
    fun isGroupPhoto(id: Long, dateTaken: Int, isVideo: Boolean): Boolean

    /**
     * 根据 uri, 获取设备相关信息
     */
    @WorkerThread
    fun getDeviceInfo(uri: Uri): GroupPhotoDeviceInfo?

    /**
     * 初始化最佳人脸引擎
     */
    @WorkerThread
    fun initBestFaceEngine(context: Context)

    /**
     * 根据 uri, 进行 预处理
     */
    @WorkerThread
    fun startPreHandle(
        uri: Uri, applyMediaUri: Boolean, bitmap: Bitmap? = null, opt: Int = 0,
        handler: IGroupPhotoPreHandler?, callback: PreHandleCallback
    )

    /**
     * Pre-handles the closest group photos from a width and height, plus a suspend provider of the
     * bitmap that may return null.
     */
    @WorkerThread
    fun startClosestGroupPhotosPreHandle(
        width: Int, height: Int, mediaUriProvider: suspend () -> Bitmap?,
        handler: IGroupPhotoPreHandler?, callback: PreHandleCallback
    )

    /**
     * 根据 uri, 获取与此张照片时间最近的照片
     */
    @WorkerThread
    fun findClosestGroupPhotos(uri: Uri, maxDistance: Long = 5000L, limit: Int = 1): List<MediaItem>

    @WorkerThread
    fun getOriginFaceInfo(uri: Uri): FileGroupPhotoInfo?

    @WorkerThread
    fun getExpOptimizedFaceList(uri: Uri): GenBestFaceResult?

    @WorkerThread
    fun getFaceInfoData(path: String): ByteArray?

    @WorkerThread
    fun getFaceUltraList(uri: Uri, key: String): ByteArray?

    @WorkerThread
    fun getMainImageData(uri: Uri): ByteArray?

    @WorkerThread
    fun getMainImage(uri: Uri): Bitmap?

    fun getLegacySubImageData(uri: Uri): ByteArray?

    @WorkerThread
    fun getLegacySubImage(uri: Uri): Bitmap?

    fun getCompatSubImageData(uri: Uri): ByteArray?

    @WorkerThread
    fun getCompatSubImage(uri: Uri): Bitmap?

    @WorkerThread
    suspend fun startExpOptimized(uri: Uri, mainBitmap: Bitmap, isSaveMemory: Boolean,
        subBitmaps: Map<String, Bitmap>?, preHandleInfo: PreHandleFaceInfo?,
        callback: ResultCallback, canceller: GPCanceller)

    /**
     * The two overloads report the optimised state from either a file path or a content URI.
     */
    @WorkerThread
    fun getGroupPhotoOptimizedState(path: String): GroupPhotoOptState

    @WorkerThread
    fun getGroupPhotoOptimizedState(uri: Uri): GroupPhotoOptState

    // 动态人脸 分辨率 异步
    @WorkerThread
    fun startResolutionOptimized(uri: Uri, subImg: Bitmap, isSaveMemory: Boolean, callback: ResultCallback)

    /**
     * Converts raw RGBA bytes into JPEG-encoded bytes, using the given size as the pixel
     * dimensions needed to interpret the buffer.
     */
    fun rgbaDataToJpegData(rgbaData: ByteArray, rgbaSize: Size): ByteArray

    /**
     * Cancels the running optimisation, with force defaulting to false, while the expression-only
     * variant below takes no flag.
     */
    @WorkerThread
    fun cancelOptimizingTask(force: Boolean = false) : Boolean

    @WorkerThread
    fun cancelExpOptimizingTask() : Boolean

    fun releaseResolutionResource()

    /**
     * Counts the extra frames stored in the group photo at the given URI.
     */
    @WorkerThread
    fun getGroupPhotoExtraFrameCnt(uri: Uri): Int

    fun releaseExpressionResource()

    /**
     * Pastes resolution-enhanced faces onto the user-selected image using a face configuration map
     * held as JSON bytes, and delivers results through callback.
     */
    @WorkerThread
    fun pasteResolutionFace(userSelectImg: Bitmap, fileFaceCfgMapJson: ByteArray, callback: ResultCallback)

    /**
     * 获取当前最新的图像比例因子
     * Main picture scale factor
     */
    fun getOptimizedImageScaleFactor(): Int

    /**
     * 保存群像图片的文件
     * @param callback 结果回调
     */
    @WorkerThread
    suspend fun saveFile(
        imangeInfoParams: ImageInfoParams,
        saveImangeDataParams: SaveImageDataParams,
        faceDataPack: FaceDataPack,
        watermarkParams: WatermarkParams?,
        agingEffect: Long,
        callback: (resultInfo: GroupPhotoSaveResultInfo) -> Unit
    )
}
