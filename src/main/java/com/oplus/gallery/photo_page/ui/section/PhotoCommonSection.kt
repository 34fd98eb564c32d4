/*
 * Lets the photo page's root view accept drag-and-drop and passes dropped content to the view
 * model. The listener is set in onViewCreated and cleared in onViewDestroy. On drop, it checks
 * that the activity is alive and drag permission is available before handing the event over.
 */
package com.oplus.gallery.photo_page.ui.section

import android.app.Activity
import android.view.DragEvent
import android.view.View
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

class PhotoCommonSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage),
    View.OnDragListener {
    companion object {
        private const val TAG = "PhotoCommonSection"
    }
    private var rootView: View? = null
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        rootView = view
        view.setOnDragListener(this)
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        rootView?.setOnDragListener(null)
    }

    /**
     * Returning true on DRAG_STARTED is what lets this view receive the later drop event; any
     * other action returns false.
     */
    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        event ?: return false
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> true
            DragEvent.ACTION_DROP -> {
                val activity = view?.context as? Activity
                if (activity == null || activity.isDestroyed || activity.isFinishing) {
                    GLog.w(TAG, "<onDrag> ,filterData continue, activity is destroyed")
                    return false
                }
                // Drags labelled "galleryDrag" skip the request; any other drop needs a non-null
                // permission result.
                val hasPermission = event.clipData?.description?.label == "galleryDrag" ||
                        activity.requestDragAndDropPermissions(event) != null
                if(!hasPermission){
                    GLog.w(TAG, "<onDrag> ,drag event permissions could not be granted.")
                    return false
                }
                // The handler's result becomes the drop's return value.
                viewModel.common.handleEventActionDrop(event)
            }
            else -> false
        }
    }
}
