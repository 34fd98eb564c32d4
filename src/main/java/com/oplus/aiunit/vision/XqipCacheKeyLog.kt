/*
 * Logs one Xqip cache-key load, giving the model, the start index, the item count and the cost.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class XqipCacheKeyLog(
    private val model: BaseModel<MediaItem>,
    private val start: Int,
    private val count: Int,
    private val cost: Long
) : () -> String {
    /**
     * The start, count and cost values are primitives fixed at construction, while the model is
     * appended from its state at invoke time.
     */
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("loadXqipItemCacheKey model=").append(model)
            .append(", start=").append(start).append(", count=").append(count)
            .append(", cost:").append(cost).toString()
}
