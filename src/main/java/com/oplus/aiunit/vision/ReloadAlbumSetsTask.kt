/*
 * Reloads every sub model of a complex album set in order, keeping the combined count and a
 * version per sub model. Only sub models whose version changed raise the parent's version and send
 * a change notice on the UI dispatcher.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.framework.abilities.data.model.ComplexSetModel
import com.oplus.gallery.framework.abilities.data.model.GenericAlbumSetModel
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReloadAlbumSetsTask(

    private val model: ComplexSetModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Reset, then summed over every sub model, changed or not.
        model.cachedCount = 0
        // subVersions must have at least as many entries as subModels, and each sub model must be
        // a GenericAlbumSetModel or the cast throws.
        model.subModels.forEachIndexed { index, subModel ->
            val genericAlbumSetModel = subModel as GenericAlbumSetModel<*>
            // The parent's ordering is pushed down before reload so the reload uses it.
            genericAlbumSetModel.setPositiveOrder(model.isSubMediaSetPositiveOrder)
            val version = genericAlbumSetModel.reload()
            model.cachedCount += genericAlbumSetModel.count
            // Only a changed sub model bumps the version and notifies on the UI thread.
            if (model.subVersions[index] != version) {
                model.subVersions[index] = version
                // Each changed sub model bumps the version again and notifies separately. With
                // three sub models of which two changed, there are two bumps and two
                // notifications.
                model.version = MediaObject.nextVersionNumber()
                // The loop suspends until each notification has run on the UI context before
                // reloading the next sub model.
                withContext(Dispatchers.UI) {
                    model.notifyContentChanged()
                }
            }
        }
    }
}
