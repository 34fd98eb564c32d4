package com.oplus.gallery.foundation.liftandshift.data

import android.app.Activity
import android.graphics.Matrix
import android.graphics.Rect
import androidx.annotation.IntRange
import java.lang.ref.WeakReference

/**
 * Parameters required to start the detect.
 */
data class LaunchParams(

    /**
     * The top-level [android.graphics.Matrix] used to move or scale the displayed image.
     */
    val imageMatrix: Matrix,

    /**
     * The subject renderResult currently tapped on.
     */
    var hitSubjectItem: LnSResultItem? = null,

    /**
     * The currently obtained renderResults.
     */
    val lnSDetectResult: LnSDetectResult,

    /**
     * The boundingBox of the displayed image relative to the screen.
     */
    val imageBoundingBoxOnScreen: Rect,

    /**
     * The bounding box of the current application window.
     */
    var windowBound: Rect? = null,

    /**
     * The maximum number of pixels allowed in the target thumbnail.
     */
    @IntRange(1)
    var maxNumberOfPixels: Int = 1600 * 1024,

    /**
     * The location information tapped by the user converted to the original image coordinate system.
     */
    val lnsTapLocation: LnsTapLocation,

    /**
     * The current UI interface activity object.
     */
    val activityRef: WeakReference<Activity>
)
