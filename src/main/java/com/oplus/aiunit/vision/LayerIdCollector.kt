/*
 * Collects the ids of layers whose eliminated state equals the given flag into a caller-owned
 * list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import java.util.function.Consumer

class LayerIdCollector(
    private val eliminated: Boolean,
    private val idList: ArrayList<Int>,
    private val mode: Int
) : Consumer<LayerInfo> {
    override fun accept(info: LayerInfo) {
        // Both branches apply the same test, so the mode value does not change which ids are
        // added.
        if (mode == 0) {
            if (info.isEliminated == eliminated) {
                idList.add(info.id)
            }
        } else {
            if (info.isEliminated == eliminated) {
                idList.add(info.id)
            }
        }
    }
}
