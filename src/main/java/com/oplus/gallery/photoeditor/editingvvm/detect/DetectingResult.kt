package com.oplus.gallery.photoeditor.editingvvm.detect

import android.graphics.Rect

/**
 * The result of face detection.
 * @param faceState the detection state of faces.
 * @param faceRectList the rect of each face, the size of list is the count of face in bitmap.
 */
data class DetectingResult(
    val faceState: FaceState = FaceState.UNKNOWN,
    val faceRectList: List<Rect>? = null
)
