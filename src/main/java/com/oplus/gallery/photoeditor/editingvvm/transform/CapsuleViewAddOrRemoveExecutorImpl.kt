/*
 * Passes capsule view add and remove requests to TransformSection, which attaches the view to or
 * detaches it from the base UI view.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.CapsuleViewAddOrRemoveExecutor

internal class CapsuleViewAddOrRemoveExecutorImpl(private val section: TransformSection) :
    CapsuleViewAddOrRemoveExecutor {

    override fun doAddCapsuleView(v: View) {
        section.addExtraViewToBaseUIView(v)
        // A position update is requested only after adding; removing requests none.
        section.capsuleController.onCapsuleUpdatePositionRequired()
    }

    override fun doRemoveCapsuleView(v: View) {
        section.removeExtraViewFromBaseUIView(v)
    }
}
