package com.oplus.gallery.collagepage.cobox.view

import androidx.room.Ignore
import com.oplus.gallery.business_lib.template.editor.data.BaseViewData
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution

/**CoBox菜单栏BaseViewData*/
internal open class CollageSolutionItemViewData(
    type: Int,
    isSelected: Boolean = false,
    isEnabled: Boolean = true,
    isVisible: Boolean = false,
    @Ignore var collageSolution: CollageSolution? = null
) : BaseViewData(
    type,
    isSelected,
    isEnabled,
    isVisible
)
