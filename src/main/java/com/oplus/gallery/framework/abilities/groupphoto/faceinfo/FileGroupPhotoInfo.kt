/*
 * Mutable holder for the face data that a camera writes into a group photo file. Every field
 * starts at zero or empty, so an instance that was never filled can still be read safely.
 */
package com.oplus.gallery.framework.abilities.groupphoto.faceinfo

import android.graphics.Rect

/**
 * 相机写入合照文件的人脸信息（[FileGroupPhotoInfoStruct] 解析后的普通对象）
 */
class FileGroupPhotoInfo {
    var version: Float = 0f
    var cameraMode: Int = 0
    var zoomRatio: Float = 0f
    var faceNum: Int = 0
    /**
     * The arrays start empty; faceNum and keyPointNum are separate fields and are not derived from
     * the sizes of the arrays.
     */
    var faceIds: IntArray = IntArray(0)
    var ages: IntArray = IntArray(0)
    var genders: IntArray = IntArray(0)
    var keyPointNum: Int = 0
    var snapFaceKeyPoints: List<SnapFaceKeyPoint> = emptyList()
    var faceRects: List<Rect> = emptyList()
    var pitches: FloatArray = FloatArray(0)
    var yaws: FloatArray = FloatArray(0)
    var rolls: FloatArray = FloatArray(0)
    var hasFaceSRs: BooleanArray = BooleanArray(0)
    var hasFaceDeblurs: BooleanArray = BooleanArray(0)
    var focusRoiLeft: Int = 0
    var focusRoiTop: Int = 0
    var focusRoiWidth: Int = 0
    var focusRoiHeight: Int = 0
    var mirrorEnable: Int = 0
    var isGroupPhoto: Int = 0
    var iso: Int = 0
    var exposureTime: Float = 0f

    /**
     * Prints only four summary fields and leaves out the arrays, whose default Kotlin toString
     * would show just references.
     */
    override fun toString(): String =
        "FileGroupPhotoInfo(version=$version, cameraMode=$cameraMode, faceNum=$faceNum, isGroupPhoto=$isGroupPhoto)"
}
