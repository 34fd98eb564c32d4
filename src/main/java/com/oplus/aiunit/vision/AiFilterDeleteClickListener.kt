/*
 * Handles the confirm button of an AI filter delete dialog. It tells the editor's listeners,
 * removes the menu item, then records a tracking event.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.pictureeditorpage.app.aifilter.EditorAiFilterUIController
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper

internal class AiFilterDeleteClickListener(
    private val editor: EditorAiFilterUIController,
    private val filterIndex: Int,
    private val itemPosition: Int,
    private val notifyChosen: Boolean,
    private val filterName: CharSequence
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Both listeners are optional and a null one is skipped, but the adapter removal and
        // tracking below still run.
        editor.aiFilterRemoveListener?.onFilterRemove(filterIndex)
        if (notifyChosen) {
            editor.aiFilterChosenListener?.onFilterChosen(0, 1)
        }
        editor.menuAdapter.removeItem(itemPosition)
        val map = HashMap<String, String>()
        // The tracking map always carries delete_template set to "1", plus the filter name as
        // text.
        map["delete_template"] = "1"
        map["delete_name"] = "$filterName"
        PictureEditTrackHelper.addAIFilterDeleteTemplateCommon(map)
    }
}
