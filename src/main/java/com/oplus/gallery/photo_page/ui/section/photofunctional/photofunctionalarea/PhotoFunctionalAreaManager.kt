/*
 * Defines a manager that adds, checks and removes functional content inside a container. It also
 * reacts to inset and transform updates and switches its visibility on or off.
 */
package com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea

import android.graphics.Rect
import android.view.ViewGroup
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

interface PhotoFunctionalAreaManager {
    val containerView: ViewGroup

    fun addFunctionalContent(content: PhotoFunctionalContent)
    fun hasFunctionalContent(content: PhotoFunctionalContent): Boolean
    fun removeFunctionalContent(content: PhotoFunctionalContent)
    fun onInsetsInParentUpdated(rect: Rect)
    fun onTransformUpdated(pose: PhotoPagerSection.SlotTransformPose)
    fun setVisible(visible: Boolean)

    companion object {
        // Returns the implementation through the interface type; name is optional and defaults to
        // null.
        fun create(container: ViewGroup, name: String? = null): PhotoFunctionalAreaManager {
            return PhotoFunctionalAreaManagerImpl(container, name)
        }
    }
}
