package com.oplus.aiunit.vision

import android.widget.CompoundButton
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView

/**
 * Keeps the all-photos chip and the other filter chips mutually exclusive. Mode 0 turns the
 * all-photos chip on and clears the group, and any other mode sets it from the group's checked
 * state.
 */
class PersonalFilterCheckListener(
    val panelView: PersonalFilterPanelView,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {   // 「全部照片」芯片去做一次单选互斥
                if (isChecked) {
                    panelView.allPhotosChip?.isChecked = true
                    panelView.chipGroup?.clearCheck()
                }
                // The all-photos chip stops being clickable while it is checked, so it can only
                // turn off when another chip is checked.
                panelView.allPhotosChip?.isClickable = !panelView.allPhotosChip?.isChecked!!
            }

            else -> {   // 其他芯片「根据chipGroup初始化全部照片区块的选中状态」
                // The all-photos chip is checked exactly when no group chip is checked, and a null
                // group or id list leaves it unchecked.
                panelView.allPhotosChip?.isChecked =
                    panelView.chipGroup?.checkedChipIds?.isEmpty()
                        ?: false
            }
        }
    }
}
