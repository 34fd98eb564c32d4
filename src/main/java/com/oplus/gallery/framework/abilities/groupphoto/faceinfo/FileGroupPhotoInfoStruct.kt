/*
 * Holds a fixed-size, little-endian binary record of group-photo face data and turns it into a
 * FileGroupPhotoInfo. Javolution's Struct lays out the fields in the order they are declared, so
 * this field order is the byte layout. Reading a buffer fills the fields. asGroupPhotoInfo then
 * copies the scalars with get() and passes the 30-slot arrays to FaceInfoHelper to build plain
 * values.
 */
package com.oplus.gallery.framework.abilities.groupphoto.faceinfo

import java.nio.ByteOrder

import javolution.io.Struct

/**
 * Adding, removing or reordering any field moves the byte offset of every field after it.
 */
class FileGroupPhotoInfoStruct : Struct() {
    var version = Float32()
    var cameraMode = Signed32()
    var zoomRatio = Float32()
    var faceNum = Signed32()

    // Arrays are passed empty; the struct creates and lays out their elements.
    var faceIds = array(arrayOfNulls<Signed32>(30)) as Array<Signed32>
    var ages = array(arrayOfNulls<Signed32>(30)) as Array<Signed32>
    var genders = array(arrayOfNulls<Signed32>(30)) as Array<Signed32>
    var keyPointNum = Signed32()
    var snapFaceKeyPoints = array(arrayOfNulls<APSSnapFaceKeyPoint>(30)) as Array<APSSnapFaceKeyPoint>
    var faceRects = array(arrayOfNulls<APSFaceRect>(30)) as Array<APSFaceRect>
    var pitches = array(arrayOfNulls<Float32>(30)) as Array<Float32>
    var yaws = array(arrayOfNulls<Float32>(30)) as Array<Float32>
    var rolls = array(arrayOfNulls<Float32>(30)) as Array<Float32>
    var hasFaceSRs = array(arrayOfNulls<Bool>(30)) as Array<Bool>
    var hasFaceDeblurs = array(arrayOfNulls<Bool>(30)) as Array<Bool>
    var focusRoiLeft = Signed32()
    var focusRoiTop = Signed32()
    var focusRoiWidth = Signed32()
    var focusRoiHeight = Signed32()
    var mirrorEnable = Signed32()

    var isGroupPhoto = Signed32()
    var iso = Signed32()
    var exposureTime = Float32()

    /**
     * Builds a new FileGroupPhotoInfo from the current field values. faceNum is copied before the
     * rects because packRectList is given info.faceNum as the rect count. The other arrays are
     * passed their full capacity of 30.
     */
    fun asGroupPhotoInfo(): FileGroupPhotoInfo {
        val info = FileGroupPhotoInfo()
        info.version = version.get()
        info.cameraMode = cameraMode.get()
        info.zoomRatio = zoomRatio.get()
        info.faceNum = faceNum.get()
        val helper = FaceInfoHelper
        info.faceIds = helper.packIntArray(faceIds, 30)
        info.ages = helper.packIntArray(ages, 30)
        info.genders = helper.packIntArray(genders, 30)
        info.keyPointNum = keyPointNum.get()
        info.snapFaceKeyPoints = helper.packSnapFaceKeyPoint(snapFaceKeyPoints)
        info.faceRects = helper.packRectList(faceRects, info.faceNum)
        info.pitches = helper.packFloatArray(pitches, 30)
        info.yaws = helper.packFloatArray(yaws, 30)
        info.rolls = helper.packFloatArray(rolls, 30)
        info.hasFaceSRs = helper.packBooleanArray(hasFaceSRs, 30)
        info.hasFaceDeblurs = helper.packBooleanArray(hasFaceDeblurs, 30)
        info.focusRoiLeft = focusRoiLeft.get()
        info.focusRoiTop = focusRoiTop.get()
        info.focusRoiWidth = focusRoiWidth.get()
        info.focusRoiHeight = focusRoiHeight.get()
        info.mirrorEnable = mirrorEnable.get()
        info.isGroupPhoto = isGroupPhoto.get()
        info.iso = iso.get()
        info.exposureTime = exposureTime.get()
        return info
    }

    /**
     * Every multi-byte field is read least-significant byte first, so a Signed32 stored as the
     * bytes 01 00 00 00 reads as 1.
     */
    override fun byteOrder(): ByteOrder {
        return ByteOrder.LITTLE_ENDIAN
    }
}
