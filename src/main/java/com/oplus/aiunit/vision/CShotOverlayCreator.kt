/*
 * Inflates the CShot overlay layout from the given view's context inside a coroutine. It then
 * switches to Dispatchers.UI, wraps the view in CShotPagerOverlay and hands it to the callback.
 * The scope argument is not used.
 */
package com.oplus.aiunit.vision

import android.view.LayoutInflater
import android.view.View
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerOverlay
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CShotOverlayCreator(
    private val view: View,
    private val callback: (CShotPagerOverlay) -> Unit
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 加载 overlay 布局后切到 UI 线程回调
        val overlayView = LayoutInflater
            .from(view.context)
            .inflate(R.layout.cshot_page_overlay, null)

        withContext(Dispatchers.UI) {
            callback.invoke(CShotPagerOverlay(overlayView))
        }
    }
}
