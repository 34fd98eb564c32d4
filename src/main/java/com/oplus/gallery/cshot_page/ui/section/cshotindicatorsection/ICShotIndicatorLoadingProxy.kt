/*
 * Contract for starting and cancelling drawable loads per item index and reporting changed
 * positions.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection

import android.graphics.drawable.Drawable

internal interface ICShotIndicatorLoadingProxy {
    fun startLoadContent(index: Int, loadedCallback: (Drawable?) -> Unit = {})
    fun cancelLoadContent(index: Int)
    var onItemChanged: (Int) -> Unit
}
