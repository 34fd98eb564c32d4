/*
 * Carries the best-face entries produced for a group photo, together with timing values and a
 * count of valid closed faces, each defaulting to zero.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.graphics.BitmapFactory
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoBestFace

data class GenBestFaceResult(
    val resultList: MutableList<GroupPhotoBestFace>,
    val fixedTime: Long = 0,
    val eyeDetectionTime: Long = 0,
    val validClosedFaceNumber: Int = 0
) : GPOptimizedFaceResult {
    /**
     * Each FaceData's bytes are decoded with BitmapFactory and appended to resultList; bytes that
     * cannot be decoded give a null bitmap, and the entry is still added.
     */
    fun convertFaceDataAndAdd(faceDataList: List<FaceData>) {
        faceDataList.forEach {
            resultList.add(
                GroupPhotoBestFace(
                    0,
                    it.rect,
                    BitmapFactory.decodeByteArray(it.data, 0, it.data.size),
                    0
                )
            )
        }
    }
}
