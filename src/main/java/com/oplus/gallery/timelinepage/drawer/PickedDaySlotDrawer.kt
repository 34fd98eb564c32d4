/*
 * Draws one day-sized thumbnail slot of the picked timeline and then its decorations: the overlay,
 * plus a mask and checkbox in selection mode.
 */
package com.oplus.gallery.timelinepage.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.business_lib.timeline.data.isSelected
import com.oplus.gallery.business_lib.timeline.data.isSelectionEnable
import com.oplus.gallery.business_lib.timeline.draw.BaseSlotDrawer
import com.oplus.gallery.business_lib.timeline.draw.SlotDrawable
import com.oplus.gallery.business_lib.timeline.layout.BaseItemDecoration
import com.oplus.gallery.standard_lib.baselist.view.canShowSelectionMode
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

class PickedDaySlotDrawer(context: Context) : BaseSlotDrawer(context) {
    override fun onDrawSlot(
        canvas: Canvas,
        drawable: SlotDrawable,
        data: TimeViewData?,
        rect: RectF,
        radius: Float,
        alpha: Float
    ) {
        // A null item or null ability set gives a rotation of 0.
        val dirAdaptRotation = data?.supportedAbilities?.getInt("thumbRotation") ?: 0
        // Alpha arrives as a 0..1 fraction and is scaled to 0..255 with truncation, so 0.5 becomes
        // 127.
        drawable.alpha = (alpha * 255).toInt()
        drawable.rotation = dirAdaptRotation
        drawable.radius = radius
        // Bounds start at 0,0 and take only the rect's size, so the slot's position comes from the
        // canvas's current translation.
        drawable.setBounds(
            0,
            0,
            rect.width().toInt(),
            rect.height().toInt()
        )
        drawable.draw(canvas)
    }

    override fun onDrawDecoration(
        canvas: Canvas,
        data: TimeViewData?,
        rect: RectF,
        radius: Float,
        alpha: Float,
        decoration: BaseItemDecoration?
    ) {
        if (data == null) {
            return
        }

        // The overlay drawer is reused across slots, so its size is set for this slot before
        // anything is drawn.
        slotOverlayDrawer.slotWidth = rect.width().toInt()
        slotOverlayDrawer.slotHeight = rect.height().toInt()
        data.drawSlotOverlay(canvas, alpha)

        if (isSelectMode(selectModeSpec) && canShowSelectionMode(selectModeSpec)) {
            val isSelected = data.isSelected
            // && binds tighter than ||, so the mask covers a selected item only while the mask is
            // visible, but covers every item that cannot be selected.
            if (isSelected && isMaskVisible() || !data.isSelectionEnable) {
                slotOverlayDrawer.drawMask(canvas)
            }

            slotOverlayDrawer.drawCheckBox(
                canvas,
                data.id,
                isSelected,
                isCheckBoxAnimEnable(),
                alpha
            )
        }
    }
}
