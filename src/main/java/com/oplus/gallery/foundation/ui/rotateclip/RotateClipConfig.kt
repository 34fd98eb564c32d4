/*
 * Holds the crop size limits and optional callbacks for the preview area and landscape detection;
 * ClipFrameView treats null callbacks as an empty area and portrait.
 */
package com.oplus.gallery.foundation.ui.rotateclip

import android.content.Context
import android.graphics.Rect
import android.view.ViewParent

data class RotateClipConfig(
    val frameLineScaleMinHeight: Float,
    val photoViewMinimumClipWidth: Float,
    val clipHorizontalMargin: Int,
    val getPreviewArea: ((ViewParent) -> Rect)? = null,
    val isEditorLandscape: ((Context) -> Boolean)? = null,
)
