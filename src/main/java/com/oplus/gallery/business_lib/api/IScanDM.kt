/*
 * Declares a routed interface over scanning features: face detection on bitmaps, face grouping,
 * renaming and covers, label scanning and removal, OCR and label counts for tracking, auto-crop
 * rectangles, and scheduling of scan and sync work. Many queries return nullable values, so
 * callers must treat null apart from a zero count or an empty list. The interface lists
 * initScanModule, scheduleJob and startSyncTask but does not itself fix an order between them.
 */
package com.oplus.gallery.business_lib.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.util.Pair
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.router_lib.IRouter
import java.util.HashSet

/**
 * 功能：智能标签
 *
 *
 */
interface IScanDM : IRouter {

    /**
     * Each returned CropRect keeps the width and height it was measured against, so it can later
     * be rescaled with CropRect.getRect.
     */
    fun getCropRects(context: Context, item: MediaItem, ratios: Array<CropRatio>): List<CropRect>?

    fun scanFace(bitmap: Bitmap): List<Rect>?

    fun scanFacePoint106(bitmap: Bitmap): MutableMap<Rect, MutableList<PointF?>?>?

    fun getAllFaceImageCount(): Int?

    fun getImageFaceCount(): Int?

    fun getVideoFaceCount(): Int?

    fun renameGroup(context: Context, groupId: Long, newName: String): Pair<Long, Int>

    fun getGroupName(groupId: Long): String?

    fun getAllOcrPictureCount(): Int?

    fun getCloudOcrPictureCount(): Int?

    /**
     * 将媒体项解析为label
     * @param item 媒体项
     * @return 返回label string
     */
    fun queryLabelString(context: Context, item: MediaItem): StringBuilder

    /**
     * The image and video label tracking members come in count and string pairs; the Int counts
     * here are non-null, unlike the face and OCR counts above.
     */
    fun getImageLabelCountTrack(): Int

    fun getImageLabelTrack(): String?

    fun getVideoLabelCountTrack(): Int

    fun getVideoLabelTrack(): String?

    fun isVideoLabelScanReady(): Boolean?

    fun scanLabel(item: MediaItem, forceScan: Boolean = false): List<Int>?

    fun scanLabel(item: MediaItem, bitmap: Bitmap): List<Int>?

    fun getScanUpdateReqList(infoList: List<BaseImageInfo>): List<UpdateReq>?

    /**
     * 将一系列人脸归成一类
     * @param ids 待归类人脸id列表
     * @param groupId 归类组id
     * @return 结果
     */
    fun uniteGroup(groupId: Long, ids: List<Long>, setLabelUnvisible: Boolean): Boolean

    fun interruptScanForReasonScreenOn()

    fun removeFromLabel(ids: List<Long>, labelId: Int): Boolean

    fun freeFaceFromGroup(ids: List<Long>, groupId: Long): Boolean

    fun setGroupShowEnable(ids: List<Long>, enable: Boolean)

    fun initScanModule(context: Context)

    /**
     * 让智能抠图有更新
     * @param isNeedUpdate boolean
     */
    fun setEditInfoScanEnable(isNeedUpdate: Boolean)

    /**
     * 返回新的相册的查询列表
     * @param mediaItems 全部相册列表数组
     */
    fun getNewListIfTooMany(mediaItems: List<MediaItem>): List<MediaItem>?

    fun setPersonCover(context: Context, clusterId: Long, faceId: Long): Boolean

    /**
     * 判断相册图片是否是最新的
     * @param dataVersion 图片旧的版本
     * @return 是否是最新的
     */
    fun isNewestAutoCropDataVersion(dataVersion: Int): Boolean?

    fun getCropRects(context: Context, bitmap: Bitmap, edgeInfos: String, edgeAccuracies: FloatArray): Array<Rect?>

    fun setSDCardStateChanged(isSDCardModified: Boolean)

    /**
     * 返回用于统计的每图的标签
     */
    fun getMemoriesPropertyTrack(context: Context): String?

    fun buildSeniorVersionNotScanned(): String

    fun startSyncTask(context: Context)

    fun scheduleJob(context: Context)

    /**
     * Returns java.util.HashSet, imported explicitly, rather than a Kotlin read-only set.
     */
    fun getImageLabelIds(bitmaps: MutableList<Bitmap>): HashSet<Long>

    /**
     * Declared as Any?, so callers must cast the result to the type they expect and handle null.
     */
    fun querySeniorResultAsSeniorMediaInfo(mediaItem: MediaItem): Any?
}
