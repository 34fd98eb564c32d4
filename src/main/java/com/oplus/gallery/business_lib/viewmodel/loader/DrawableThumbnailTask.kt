/*
 * Turns an already loaded Drawable into a styled thumbnail instead of reading media. onLoadBitmap
 * yields no bitmap, and onConvertBitmapToDrawable draws the stored drawable into a bitmap and
 * passes it through StyleDrawableMaker with the task's thumbStyle.
 */
package com.oplus.gallery.business_lib.viewmodel.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.task.IThumbTask
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class DrawableThumbnailTask(
    context: Context,
    session: WorkerSession,
    private val drawable: Drawable,
    thumbStyle: StyleData
) : BaseThumbnailTask(context, session, thumbStyle) {
    /**
     * The id comes from the drawable's hashCode, so two tasks made for the same drawable instance
     * get the same id.
     */
    private val taskId =
        LogTextBuilderUtils.newBuilderWithChar("DrawableThumbnailTask", '{')
            .append(drawable.hashCode())
            .append('}')
            .toString()

    override fun getId(): String = taskId

    override fun getTaskType(): IThumbTask.TaskType =
        IThumbTask.TaskType.LOCAL

    /**
     * Nothing is decoded here, because the image already exists as the constructor's drawable.
     */
    override fun onLoadBitmap(): Bitmap? {
        return null
    }

    /**
     * The bitmap argument is ignored, so the result is the same for null or any other input.
     */
    override fun onConvertBitmapToDrawable(bitmap: Bitmap?): Drawable {
        val style = StyleDrawableMaker(thumbStyle)
        val wrapped = BitmapUtils.drawableToBitmap(drawable, null)
        return style.generateDrawable(wrapped)
    }
}
