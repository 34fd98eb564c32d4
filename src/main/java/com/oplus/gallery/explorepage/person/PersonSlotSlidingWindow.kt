/*
 * Adapts the timeline sliding window to face items: view data ids and selection state come from
 * each face's referenced media item, while the overlay's "refPath" carries the face item's own
 * path. Order changes reach both the base window and the model.
 */
package com.oplus.gallery.explorepage.person

import com.oplus.gallery.basebiz.helper.SlotOverlayHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.viewmodel.SWConfig
import com.oplus.gallery.business_lib.timeline.viewmodel.SlotSlidingWindow
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class PersonSlotSlidingWindow(
    swConfig: SWConfig,
    model: BaseModel<MediaItem>,
    positiveOrder: Boolean,
) : SlotSlidingWindow(swConfig, model, positiveOrder) {
    override val tag: String = "TIMELINE.PersonSlotSlidingWindow#${swConfig.type}"

    override fun onCreateViewData(item: MediaItem, identity: Int): TimeViewData {
        val viewData = super.onCreateViewData(item, identity)
        // Throws ClassCastException unless the model supplies only FaceItem entries.
        val faceItem = (item as FaceItem)
        // When refItem or its path is null, the id becomes the string "null".
        viewData.id = (faceItem.refItem?.path).toString()
        return viewData
    }

    override fun onOrderChanged(positiveOrder: Boolean) {
        super.onOrderChanged(positiveOrder)
        // Also flips the model so the loaded data follows the new order.
        model.setPositiveOrder(positiveOrder)
    }

    override fun updateProperties(properties: ExtraMap, viewData: MediaItem?) {
        // A null item leaves the properties untouched and skips the base update.
        if (viewData == null) { return }
        super.updateProperties(properties, viewData)
        val faceItem = (viewData as FaceItem)
        // This is false when there is no ref path or no selectionModel.
        properties.put("isSelected", faceItem.refItem?.path?.let { selectionModel?.isItemSelected(it) } == true)
        properties.put("refPath", faceItem.path.toString())
        // Icon type 1 is reported as 0.
        properties.put("mediaIconType", with(SlotOverlayHelper) { viewData.iconType() }.takeIf { it != 1 } ?: 0)
    }

}
