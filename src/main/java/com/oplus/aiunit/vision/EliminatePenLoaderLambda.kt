/*
 * Each call creates a new eliminate pen model loader from the page view model's app and passes it
 * to a new CommonModelSupportCheckStrategy; nothing is returned.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.component.CommonModelSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal.EliminatePenModelLoader
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageManagementVM

class EliminatePenLoaderLambda(private val viewModel: PageManagementVM) : () -> Unit {
    override fun invoke() {
        val loader = EliminatePenModelLoader(viewModel.app)
        CommonModelSupportCheckStrategy(loader)
    }
}
