/*
 * Implements one click listener whose behaviour is picked by an integer action type. The three
 * untyped slots owner, payload and extra are cast to whatever that action expects when the click
 * happens. Some actions forward to library handlers. Others run a monitor callback, commit a
 * filter-panel chip selection, or copy text to the clipboard.
 */
package com.oplus.aiunit.vision

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView

import com.garberex.appcompat.aboutpage.COUIAppInfoPreference
import com.garberex.appcompat.card.CardInstructionSelectorAdapter
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.searchhistory.COUIFlowLayout
import com.oplus.andes.photos.kit.monitor.MonitorData
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.FilterWindowClickListener
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * The slot types are not checked at construction. A slot whose type does not match its actionType
 * fails with a ClassCastException only on the first click.
 */
class MultiActionClickListener(
    val owner: Any?,
    val payload: Any?,
    val extra: Any?,
    val actionType: Int,
) : View.OnClickListener {

    /**
     * Builds action 3, whose slots hold the result TextView, the callback and the MonitorData in
     * that order.
     */
    constructor(callback: Function1<*, *>, monitorData: MonitorData, textView: TextView) : this(
        owner = textView,
        payload = callback,
        extra = monitorData,
        actionType = 3
    )

    override fun onClick(v: View?) {
        when (actionType) {
            // Actions 0 to 2 cast their three slots and forward them together with the clicked
            // view.
            0 -> COUIAppInfoPreference.a(owner as TextView, payload as COUIAppInfoPreference, extra as COUIPopupWindow, v)
            1 -> CardInstructionSelectorAdapter.SelectorHolder.b(owner as CardInstructionSelectorAdapter.SelectorHolder, payload as com.garberex.appcompat.card.CardInstructionSelectorAdapter.Selector, extra as com.garberex.appcompat.card.CardInstructionSelectorAdapter, v)
            2 -> COUIFlowLayout.a(owner as COUIFlowLayout, payload as View, extra as COUIFlowLayout.OnItemClickListener, v)
            3 -> {
                // The monitor's batch button: the file is queried with the panel's MonitorData and
                // the result log is shown.
                val resultLog = owner as TextView
                (payload as (MonitorData) -> Unit).invoke(extra as MonitorData)
                // The log view is shown only after the callback returns, so if the callback
                // throws, the view stays hidden.
                resultLog.visibility = View.VISIBLE
            }
            4 -> {
                // For action 4, the payload holds the filter selection the panel opened with. It
                // is compared below to decide whether anything changed.
                val panel = owner as PersonalFilterPanelView
                @Suppress("UNCHECKED_CAST")
                val selects = payload as Map<DataFilterType.DataFilterProperty, Set<Int>>
                val listener = extra as FilterWindowClickListener?

                if (!DoubleClickUtils.isFastDoubleClick()) {
                    // Fast repeated clicks are ignored entirely, so the panel is neither updated
                    // nor dismissed for them.
                    val resultMap = mutableMapOf<DataFilterType.DataFilterProperty, Set<Int>>()
                    val selectedSet = mutableSetOf<Int>()
                    val selectedOtherSet = mutableSetOf<Int>()

                    // If chipGroup is null, resultMap stays empty and is compared as "nothing
                    // selected".
                    panel.chipGroup?.let {
                        for (index in 0 until it.childCount) {
                            // Every child of the chip group must be a COUIChip, or this cast
                            // throws.
                            val childView = panel.chipGroup?.getChildAt(index) as COUIChip
                            if (childView.isChecked) {
                                // Chips are identified by matching their label against string
                                // resources. A checked chip whose label matches none of the three
                                // adds nothing.
                                val text = childView.text
                                // Media type: 1 = image, 2 = video; other: 1 = favorites
                                when (text) {
                                    panel.context.resources?.getString(R.string.base_media_type_image) ->
                                        selectedSet.add(1)
                                    panel.context.resources?.getString(R.string.model_camera_video_name) ->
                                        selectedSet.add(2)
                                    panel.context.resources?.getString(R.string.base_favorites) ->
                                        selectedOtherSet.add(1)
                                }
                            }
                        }

                        // Empty sets are left out, so a missing key means nothing of that kind was
                        // selected. For example, Image plus Favorites checked gives MEDIA_TYPE=[1]
                        // and OTHER=[1].
                        if (selectedSet.isNotEmpty()) {
                            resultMap[DataFilterType.DataFilterProperty.MEDIA_TYPE] = selectedSet.toSet()
                        }
                        if (selectedOtherSet.isNotEmpty()) {
                            resultMap[DataFilterType.DataFilterProperty.OTHER] = selectedOtherSet.toSet()
                        }
                    }

                    // The listener is notified and the tint flag set only when the new selection
                    // differs from the one the panel opened with.
                    if (!PersonalFilterPanelView.isFiltersEqual(resultMap, selects)) {
                        panel.otherTintFlag = true
                        listener?.onFilterOk(resultMap)
                    }
                    // The panel closes after every non-repeated click, whether or not the filter
                    // changed.
                    panel.dismiss()
                }
            }
            else -> {
                // Every actionType not handled above lands here, negative values included, and
                // treats the slots as context, text and popup.
                val ctx = owner as Context
                val bodyStr = payload as String
                val popupWindow = extra as COUIPopupWindow

                val clipMgr = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip is created without a label, and it replaces whatever was on the
                // clipboard.
                val clipData = ClipData.newPlainText(null, bodyStr)
                clipMgr.setPrimaryClip(clipData)
                ToastUtil.showShortToast(ctx.getString(R.string.base_copied))
                // The popup is dismissed only after the copy and the toast succeed. If either
                // throws, it stays open.
                popupWindow.dismiss()
            }
        }
    }
}
