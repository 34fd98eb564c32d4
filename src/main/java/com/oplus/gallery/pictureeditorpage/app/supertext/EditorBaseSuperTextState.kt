/*
 * Turns the current sheet's image into a document and opens the result in WPS. convertDocument
 * reads the bitmap from the sheet and starts the conversion on the IO dispatcher. The conversion
 * listener reports the outcome, and each outcome switches to the UI dispatcher. On success,
 * startWpsOnActive waits until the page's lifecycle owner is at least STARTED before openInWps
 * launches WPS. On failure, the UI controller shows a toast.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext

import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.oplus.gallery.business_lib.supertext.DocConvertListener
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.business_lib.supertext.WpsStarter
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.enhance.BaseSuperTextSheet
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.DocType
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.ViewModelScope
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class EditorBaseSuperTextState(
    editorType: String, pictureContext: PictureContext, rootView: ViewGroup?, photoEditorView: PhotoEditorView
) : EditorNavigateState(editorType, pictureContext, rootView, photoEditorView) {
    val pictureContext: PictureContext = pictureContext

    val rootView: ViewGroup? = rootView

    val photoEditorView: PhotoEditorView = photoEditorView

    /**
     * One scope runs both the background conversion and the UI-dispatcher coroutines that the
     * conversion callbacks launch.
     */
    val viewModelScope = ViewModelScope()

    val ability = SuperTextAbility(mContext)

    /**
     * A null file is treated as a failed conversion and only shows the failure toast. Otherwise
     * the file is turned into a content URI through GalleryFileProvider and handed to WpsStarter
     * with the given MIME type.
     */
    fun openInWps(file: File?, mimType: String) {
        if (file == null) {
            (uiController as? EditorBaseSuperTextUIController)?.toastConvertFail()
        } else {
            WpsStarter().startWps(
                mContext,
                GalleryFileProvider.fromFile(mContext, file),
                mimType
            )
        }
    }

    fun convertDocument(
        docType: DocType,
        onConvertStart: () -> Unit,
        onConvertFinish: () -> Unit
    ) {
        // If the sheet is not a BaseSuperTextSheet or has no bitmap, the method returns after
        // logging, and neither callback runs.
        val sheet = mSheet as? BaseSuperTextSheet
        val bitmap = sheet?.imagePack?.bitmap ?: run {
            GLog.w(TAG, "convertDocument, can not get bitmap")
            return
        }
        // Both outcomes call onConvertFinish first, so the caller's progress UI is closed before
        // the follow-up view work runs on the UI dispatcher.
        val listener = object : DocConvertListener {
            override fun onSucceed(file: File?) {
                onConvertFinish()
                viewModelScope.launch(Dispatchers.UI) {
                    startWpsOnActive(file, docType.mimeType)
                }
            }

            override fun onError(message: String) {
                onConvertFinish()
                viewModelScope.launch(Dispatchers.UI) {
                    (uiController as? EditorBaseSuperTextUIController)?.toastConvertFail()
                }
            }
        }
        // onConvertStart runs inside this IO coroutine, before the conversion call. The call
        // receives the activity, the bitmap, the format's type code and the page's file path.
        viewModelScope.launch(Dispatchers.IO) {
            onConvertStart()
            ability.convertDocument(
                mPictureContext.getActivity(),
                bitmap,
                docType.type,
                mEditablePage.filePath,
                listener
            )
        }
    }

    @UiThread
    fun startWpsOnActive(file: File?, mimeType: String) {
        // If the root view is missing or has no lifecycle owner, the converted file is dropped
        // without opening anything or showing a toast.
        val owner = mRootView?.findViewTreeLifecycleOwner() ?: return
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            openInWps(file, mimeType)
        } else {
            // Wait until the page is started again before opening the document
            val liveData = MutableLiveData<File?>()
            // LiveData delivers a value only while its owner is at least STARTED, so the value set
            // below is held until the page starts. The observer removes itself after the first
            // delivery, so the document opens only once.
            val observer = object : Observer<File?> {
                override fun onChanged(it: File?) {
                    openInWps(it, mimeType)
                    liveData.removeObserver(this)
                }
            }
            liveData.observe(owner, observer)
            liveData.value = file
        }
    }

    companion object {
        const val TAG = "EditorBaseSuperTextState"
    }
}
