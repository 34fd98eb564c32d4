/*
 * Inflates the Olive toolbar layout with the section's layout inflater, using the editor
 * framework's RelativeLayout as the parent for layout parameters.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.view.View
import android.widget.RelativeLayout
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

/**
 * 创建 [OliveSection] 的 Olive 工具栏 View。
 * @property sectionBus ISectionBus<EditingFragment, EditingVM>
 */
class ToolbarViewFactory(
    private val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    private val section: OliveSection,
) : () -> View {
    override fun invoke(): View {
        val parentView = sectionBus.rootView.findViewById<RelativeLayout>(
            R.id.photo_editor_ui_framework
        )
        // Because attachToRoot is false, the view comes back unattached with RelativeLayout layout
        // params, and the caller must add it to a parent.
        return section.layoutInflater.inflate(
            R.layout.picture3d_editor_olive_toolbar,
            parentView,
            false,
        )
    }
}
