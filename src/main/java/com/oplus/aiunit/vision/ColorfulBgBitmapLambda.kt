/*
 * Acts as a one-argument Bitmap? callback that hands the received bitmap to the view model on the
 * main dispatcher.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

/**
 * 拿到模糊图后，切到主线程用它初始化彩色背景图
 */
class ColorfulBgBitmapLambda(
    private val viewModel: WatermarkPersonalizedEditVM
) : Lambda<Unit>(1), (Bitmap?) -> Unit {

    /**
     * A null bitmap still launches a main-thread coroutine, but the coroutine then does nothing.
     */
    override fun invoke(bitmap: Bitmap?) {
        viewModel.launch(Dispatchers.Main) {
            bitmap?.let { viewModel.initColorfulBgBitmap(it) }
        }
    }
}
