/*
 * Wraps the group-photo best-face detector. Each public call runs the detector's matching method
 * through runAction and returns an empty list when that yields null. Face detection is then
 * cleaned up on this side: small faces are dropped, each kept rectangle is rescaled against the
 * source bitmap, and landmark points are remapped onto that rectangle.
 */
package com.oplus.aiuint.open.bestface

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoBestFace
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoFace
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoFeature
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoInputSlot
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoOutputSlot
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoUtil
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.utils.AILog

class GroupPhotoBestFaceClient(context: Context) : AIConnector<GroupPhotoInputSlot, GroupPhotoOutputSlot>(
    context,
    GroupPhotoBestFaceDetector(context),
    TAG
) {

    fun faceDetector(
        bitmap: Bitmap,
        isBaseImage: String,
        imageTag: String,
        orientation: GroupPhotoOrientation,
    ): MutableList<GroupPhotoFeature> {
        return runAction {
            (detector as GroupPhotoBestFaceDetector).faceDetector(
                bitmap,
                isBaseImage,
                imageTag,
                orientation
            ).apply {
                // A face whose rect has a shorter side below MIN_FACE_PIXEL_SIZE gets a null rect.
                // For example, a 120x60 rect has a minimum of 60, which is below 80, so it is
                // nulled, while a 90x200 rect is kept.
                forEach { GroupPhotoFace ->
                    var facePointToBitmap: Rect? = null
                    GroupPhotoFace.faceRect?.let {
                        AILog.d(tag, "rect: $it")
                        // 过滤掉最小边小于一定值的脸
                        facePointToBitmap = if (minOf(
                                it.width(),
                                it.height()
                            ) < MIN_FACE_PIXEL_SIZE
                        ) null else it
                    }
                    GroupPhotoFace.faceRect = facePointToBitmap
                    // Scaling runs only after the size filter, so the 80-pixel test applies to the
                    // rect exactly as the detector returned it.
                    GroupPhotoFace.faceRect?.let { faceRectToBitmap ->
                        GroupPhotoFace.faceRect = GroupPhotoUtil.outScaleFaceRect(faceRectToBitmap, bitmap)
                    }
                    // Points are scaled against the rect after it has been rescaled. With no rect
                    // they stay as returned, though such faces are removed just below.
                    GroupPhotoFace.facePoints = GroupPhotoFace.facePoints?.let { facePointsToBitmap ->
                        GroupPhotoFace.faceRect?.let { faceRectToBitmap ->
                            GroupPhotoUtil.scalePoint(facePointsToBitmap, faceRectToBitmap)
                        } ?: run {
                            facePointsToBitmap
                        }
                    }
                }
                // Drops faces whose rect was filtered out or never set. This only changes the
                // fresh list the detector returned.
                removeIf {
                    it.faceRect == null
                }
            }
        } ?: mutableListOf()
    }

    fun takeBestFace(groupPhotoFaceList: List<GroupPhotoFace>): MutableList<GroupPhotoBestFace> {
        return runAction { (detector as GroupPhotoBestFaceDetector).takeBestFace(groupPhotoFaceList) } ?: mutableListOf()
    }

    fun cluster(
        faceFeatureList: List<GroupPhotoFeature>,
        isDebug: Boolean = false,
    ): MutableList<GroupPhotoFeature> {
        return runAction {
            (detector as GroupPhotoBestFaceDetector).cluster(
                faceFeatureList,
                isDebug
            )
        } ?: mutableListOf()
    }

    /**
     * Falls back to 1000 when runAction yields null.
     */
    val versionCode: Int
        get() = runAction {
            (detector as GroupPhotoBestFaceDetector).getVersionCode()
        } ?: 1000


    companion object {
        private const val TAG = "GroupPhotoBestFaceClient"
        private const val IS_NEED_RESIZE_TO_960 = false

        private const val MIN_FACE_PIXEL_SIZE = 80
    }
}
