package com.oplus.gallery.photo_page.viewmodel

import android.net.Uri
import android.view.DragEvent
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.getPhotoViewDataSet
import com.oplus.gallery.standard_lib.scene.limit.SceneDispatcher
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper

/**
 * Common viewModel for photo page, handling drag and drop and the camera scene
 */
class PhotoCommonViewModel(
    override val pageViewModel: PhotoViewModel,
    private val mediaItemGetter: (slot: Int) -> MediaItem?
) : PhotoSubViewModel(pageViewModel) {

    internal val draggingState = MutableLiveData<Boolean>()

    /**
     * The uri of the picture dropped on the page, null if none was dropped
     */
    internal var dropPictureUri: Uri? = null

    /**
     * Whether page is in dragging state
     */
    internal val isDragging: LiveData<Boolean> get() = draggingState

    /**
     * Returns true only when the drop is taken as an edit request; every rejected case returns
     * false without changing any state.
     */
    @Suppress("ReturnCount")
    fun handleEventActionDrop(event: DragEvent): Boolean {
        // Dropping is only accepted while the editor action is enabled and the menu is showing.
        if (!(pageViewModel.menuControl.actionEditorEnable() && pageViewModel.menuControl.menuVisible())) {
            GLog.w(TAG) { "[handleEventActionDrop], photo can not enter editor, ignore!" }
            return false
        }
        val slot = getFocusSlot(pageViewModel.dataLoading)
        val mediaItem = mediaItemGetter(slot)
        // Checks the item at the focus slot, not the dropped data (that is checked below). If
        // there is no item, its mime type is null.
        if (!MimeTypeUtils.isImage(mediaItem?.mimeType)) {
            GLog.w(TAG) { "[handleEventActionDrop], not support drop on video, ignore!" }
            return false
        }

        // Ignore drops that come from the gallery itself
        if (event.clipData?.description?.label == "galleryDrag") {
            GLog.w(TAG) { "[handleEventActionDrop], drop from gallery, ignore!" }
            return false
        }

        // Only handle dropping exactly one data
        if (event.clipData.itemCount != 1) {
            GLog.w(TAG) { "[handleEventActionDrop], clipData not only one, ignore!" }
            return false
        }
        // With exactly one mime type, getMimeType(0) describes the whole clip.
        if (event.clipData?.description?.mimeTypeCount != 1) {
            GLog.w(TAG) { "[handleEventActionDrop], clipData mimeTypeCount is not only one, ignore!" }
            return false
        }
        // Guarantee the drop data is image
        if (!MimeTypeUtils.isImage(event.clipData?.description?.getMimeType(0))) {
            GLog.w(TAG) { "[handleEventActionDrop], drop data is not image,not support, ignore!" }
            return false
        }

        // Deny drop on recycle bin
        val setPath = pageViewModel.inputArguments.dataSource.value?.setPath
        // A null setPath makes the comparison false, so the drop is allowed.
        if (setPath?.startsWith(SourceConstants.Recycle.PATH_ALBUM_ALL_ANY.toString()) == true
        ) {
            return false
        }

        // Must be set before the menu click is notified, so that handling the click can read the
        // uri. It may be null if the clip item has no uri.
        dropPictureUri = event.clipData?.getItemAt(0)?.uri
        // notify the drop-to-edit menu action
        pageViewModel.menuControl.notifyMenuItemClicked(R.id.action_drop_picture_to_edit)

        return true
    }

    /**
     * Notify media pager to start drag and drop operation
     * @param view The view to handle dragging operation
     * @param slot The slot of viewData to drag
     */
    fun notifyStartDragAndDrop(view: View, slot: Int) {
        // repeat to drag
        if (isDragging.value == true) {
            GLog.d(TAG, "[notifyStartDragAndDrop] repeat to drag, is dragging now!")
            return
        }

        // load image and start
        val viewData = getPhotoViewDataSet(pageViewModel.dataLoading)?.get(slot) ?: run {
            GLog.e(TAG, "[notifyStartDragAndDrop] ignore, can't get dragging viewData")
            return
        }
        GLog.d(TAG) { "[notifyStartDragAndDrop] draggingViewData: $viewData" }
        // Set before the asynchronous load, so a second call made while the image is still loading
        // returns early.
        draggingState.value = true
        pageViewModel.contentLoading.startLoadContent(
            viewData = viewData,
            sizeType = SizeType.FullThumb(3),
            contentCallback = { drawable ->
                // No drag starts without a drawable, so the state is reset here.
                if (drawable == null) {
                    draggingState.value = false
                    return@startLoadContent
                }
                // Start dragging once the drawable is ready, and reset the state when the drag ends
                DragHelper.startDragAndDrop(
                    Path.fromString(viewData.id),
                    { listOf(drawable.toBitmap()) },
                    view
                ) {
                    // Clearing the state here, or above when no drawable loads, is what allows the
                    // next drag to start.
                    view.setOnDragListener(null)
                    draggingState.value = false
                }
            }
        )
    }

    override fun onStart() {
        super.onStart()
        val fromCamera = isFromCamera()
        if (fromCamera) {
            // onStop sends the paired scene under the same isFromCamera check.
            SceneDispatcher.sendScene(2)
        }
        GLog.d(TAG, 3) { "onStart fromCamera=$fromCamera" }
    }

    override fun onStop() {
        super.onStop()
        if (isFromCamera()) {
            SceneDispatcher.sendScene(4)
        }
        GLog.d(TAG, 3) { "onStop" }
    }

    /**
     * A missing features value or chainFrom counts as not from camera.
     */
    private fun isFromCamera(): Boolean =
        pageViewModel.inputArguments.features.value?.chainFrom == "camera"

    companion object {
        private const val TAG = "PhotoCommonViewModel"
    }
}
