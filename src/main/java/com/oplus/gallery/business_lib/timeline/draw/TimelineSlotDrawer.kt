/*
 * Draws timeline grid cells: each cell's thumbnail drawable, then its overlay decorations.
 * Thumbnails are drawn with the cell's alpha, corner radius and stored rotation. In selection
 * mode, a mask and a checkbox are added on top of the overlay.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.data.isSelected
import com.oplus.gallery.business_lib.timeline.data.isSelectionEnable
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

class TimelineSlotDrawer(context: Context) : BaseSlotDrawer(context) {

    override fun onDrawSlot(
        canvas: Canvas,
        drawable: SlotDrawable,
        slot: TimeViewData?,
        rect: RectF,
        drawRadius: Float,
        drawAlpha: Float
    ) {
        // Converts the 0 to 1 alpha fraction into the drawable's 0 to 255 range, for example 0.5
        // becomes 127.
        drawable.setAlpha((drawAlpha * 255).toInt())
        drawable.rotation = slot?.supportedAbilities?.getInt("thumbRotation") ?: 0
        drawable.radius = drawRadius
        // Bounds start at the origin, so the thumbnail is drawn relative to the canvas's current
        // position at the slot's size.
        drawable.setBounds(0, 0, rect.width().toInt(), rect.height().toInt())
        drawable.draw(canvas)
    }

    override fun onDrawDecoration(
        canvas: Canvas, slot: TimeViewData?,
        box: RectF,
        shadowRadius: Float,
        scaleFactor: Float,
        decoration: BaseItemDecoration?
    ) {
        if (slot == null) return
        // The overlay drawer is sized to this slot before any overlay, mask or checkbox is drawn.
        slotOverlayDrawer.slotWidth = box.width().toInt()
        slotOverlayDrawer.slotHeight = box.height().toInt()

        slot.drawSlotOverlay(canvas, scaleFactor)

        if (isSelectMode(selectModeSpec) && canShowSelectionMode(selectModeSpec)) {
            val isSelected = slot.isSelected()
            // Masks selected items when the mask is enabled, and always masks items that cannot be
            // selected.
            if ((isSelected && isMaskVisible) || !slot.isSelectionEnable())
                slotOverlayDrawer.drawMask(canvas)
            slotOverlayDrawer.drawCheckBox(canvas, slot.id, isSelected, isCheckBoxAnimEnable, scaleFactor)
        }
    }

}
