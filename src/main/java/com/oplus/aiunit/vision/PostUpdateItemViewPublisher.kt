/*
 * Coroutine block that marks the adjustment UI bean as a post-update item view at the given
 * position, then publishes it through the view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustBeanId
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustUIBean
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustmentVM
import kotlinx.coroutines.CoroutineScope

class PostUpdateItemViewPublisher(
    private val adjustUIBean: AdjustUIBean,
    private val order: Int,
    private val vm: AdjustmentVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adjustUIBean.id = AdjustBeanId.POST_UPDATE_ITEM_VIEW
        adjustUIBean.itemPosition = order
        // If the view model has no publisher, nothing is sent, but the bean has still been
        // changed.
        vm.uiPublisher?.publish(adjustUIBean)
    }
}
