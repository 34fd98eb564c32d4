/*
 * Fetches the resourcing ability from the application on each call. It yields null when the
 * context is not a GalleryApplication or the lookup returns null.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.EditingVM

internal class ResourcingAbilityProvider(private val editingVM: EditingVM) : () -> IResourcingAbility? {
    override fun invoke(): IResourcingAbility? =
        (editingVM.application.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)
}
