/*
 * Drawable callback that ignores the drawable itself and reports the stored layoutPosition and
 * viewData to contentCallback, if one is set.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.basebiz.uikit.AlbumViewData

class DrawableCallbackAction(
    val contentCallback: ((Int, AlbumViewData) -> Unit)?,
    val layoutPosition: Int,
    val viewData: AlbumViewData,
) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        contentCallback?.invoke(layoutPosition, viewData)
    }
}
