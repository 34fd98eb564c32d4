/*
 * Handles a choice from a text item's source menu. The chosen index selects a string resource id
 * in textSourceIds. The custom option opens a dialog. Every other option asks textSourceChannel
 * for a value and, when a value arrives, writes it into the adapter's item at position and reports
 * the change with the item's viewId. The row at position is redrawn afterwards in every case
 * except a missing context.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.popupwindow.MenuListPopupItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class TextEditItemClickAction(
    private val section: WatermarkPersonalizedEditSection,
    private val position: Int,
    private val item: WatermarkPersonalizedEditTextItem
) : (Int, MenuListPopupItem) -> Unit {

    /**
     * which must be a valid index into section.textSourceIds, since it is used there without a
     * bounds check.
     */
    override fun invoke(which: Int, menuItem: MenuListPopupItem) {
        // A null context ends the call at once, before any item is changed or redrawn.
        val text = section.context?.getString(section.textSourceIds[which]) ?: return
        val localAdapter = section.textAdapter
        val localData = localAdapter?.data

        // The item that gets mutated is the adapter's own entry at position, not the constructor's
        // item. The constructor's item only supplies viewId. The entry must be a text item or null
        // for this cast to succeed.
        val localItem = localData?.get(position) as WatermarkPersonalizedEditTextItem?
        if (localItem != null) {
            val elementViewData = item
            // Options are matched by resource id rather than by index, so reordering textSourceIds
            // does not change which branch runs.
            when (section.textSourceIds[which]) {
                R.string.picture_editor_text_watermark_custom -> {
                    // The custom option does not touch title or description here; any edit is left
                    // to the dialog.
                    section.showAiMasterWatermarkCustomDialog(position, which, elementViewData.viewId)
                }

                R.string.picture_editor_text_watermark_site -> {
                    // notify returns an entry: its key is passed on as the source identifier, and
                    // the second part of its value is the description text. A null result from the
                    // channel skips the branch silently.
                    section.textSourceChannel?.notify(text)?.let { entry ->
                        if (entry.value.second.isEmpty()) {
                            ToastUtil.showShortToast(R.string.picture_editor_toast_site_not_acquired)
                        } else {
                            localItem.title = text
                            localItem.description = entry.value.second
                            section.notifyTextSourceChanged(elementViewData.viewId, entry.key)
                        }
                    }
                }

                R.string.picture_editor_text_watermark_time_and_site -> {
                    // Same flow as the site option, with its own toast when the value is empty.
                    section.textSourceChannel?.notify(text)?.let { entry ->
                        if (entry.value.second.isEmpty()) {
                            ToastUtil.showShortToast(R.string.picture_editor_toast_time_and_site_acquired)
                        } else {
                            localItem.title = text
                            localItem.description = entry.value.second
                            section.notifyTextSourceChanged(elementViewData.viewId, entry.key)
                        }
                    }
                }

                R.string.picture_editor_text_watermark_time -> {
                    // Example: if the channel's entry for this option has an empty second value,
                    // only the toast shows. The row is still redrawn at the end, unchanged.
                    section.textSourceChannel?.notify(text)?.let { entry ->
                        if (entry.value.second.isEmpty()) {
                            ToastUtil.showShortToast(R.string.picture_editor_toast_time_not_acquired)
                        } else {
                            localItem.title = text
                            localItem.description = entry.value.second
                            section.notifyTextSourceChanged(elementViewData.viewId, entry.key)
                        }
                    }
                }

                R.string.picture_editor_text_watermark_model -> {
                    section.textSourceChannel?.notify(text)?.let { entry ->
                        if (entry.value.second.isEmpty()) {
                            ToastUtil.showShortToast(R.string.picture_editor_toast_model_not_acquired)
                        } else {
                            localItem.title = text
                            localItem.description = entry.value.second
                            section.notifyTextSourceChanged(elementViewData.viewId, entry.key)
                        }
                    }
                }

                R.string.picture_editor_text_watermark_image_parameters -> {
                    // Image parameters follow the same rule: the item is updated only when a
                    // non-empty value was returned.
                    section.textSourceChannel?.notify(text)?.let { entry ->
                        if (entry.value.second.isEmpty()) {
                            ToastUtil.showShortToast(R.string.picture_editor_toast_image_params_not_acquired)
                        } else {
                            localItem.title = text
                            localItem.description = entry.value.second
                            section.notifyTextSourceChanged(elementViewData.viewId, entry.key)
                        }
                    }
                }

                else -> {
                    // Any other option skips the emptiness check, so an empty value is written
                    // into the description as is.
                    section.textSourceChannel?.notify(text)?.let { entry ->
                        localItem.title = text
                        localItem.description = entry.value.second
                        section.notifyTextSourceChanged(elementViewData.viewId, entry.key)
                    }
                }
            }
        }
        // Runs whether or not an item was updated, including when the cast gave null, so the row
        // always re-binds from the adapter data.
        section.textList?.adapter?.notifyItemChanged(position)
    }
}
