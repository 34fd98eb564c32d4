/*
 * A click listener for one watermark style item. It forwards the item's stored position and data
 * to the adapter's itemMaskClickListener.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.WatermarkMasterStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData

class WatermarkStyleClickListener(
    private val adapter: WatermarkMasterStyleAdapter,
    private val position: Int,
    private val data: WatermarkStyleItemViewData,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Both branches, mode 0 and any other value, make the same onItemMaskClick call with the
        // same arguments.
        when (mode) {
            0 -> {
                // itemMaskClickListener is read at click time. When it is null, the click is
                // dropped without any effect.
                this.adapter.itemMaskClickListener?.onItemMaskClick(this.position, this.data)
            }
            else -> {
                this.adapter.itemMaskClickListener?.onItemMaskClick(this.position, this.data)
            }
        }
    }
}
