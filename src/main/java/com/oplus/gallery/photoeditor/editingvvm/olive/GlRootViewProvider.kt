/*
 * Supplies the GL root view by looking it up in the section bus's root view by id.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.gl.widget.GLRootView

/**
 * 提供 [OliveSection] 的 [OliveSection.glRootView] 属性实现。
 * @property sectionBus ISectionBus<EditingFragment, EditingVM>
 */
class GlRootViewProvider(
    private val sectionBus: ISectionBus<EditingFragment, EditingVM>,
) : () -> GLRootView {
    /**
     * Nothing is cached, so each call searches the tree again and returns whichever view holds
     * that id at that moment.
     */
    override fun invoke(): GLRootView =
        sectionBus.rootView.findViewById(R.id.picture_gl_root_view)
}
