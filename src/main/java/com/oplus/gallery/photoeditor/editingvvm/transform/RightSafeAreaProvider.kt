/*
 * Each time it is invoked, it looks up the right safe area view in the section bus root view. It
 * returns null when findViewById finds no view with that id.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.view.View
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

internal class RightSafeAreaProvider(private val sectionBus: ISectionBus<EditingFragment, EditingVM>) : () -> View? {
    override fun invoke(): View? =
        sectionBus.rootView.findViewById(R.id.right_safe_area)
}
