/*
 * After the beauty model is downloaded, this re-initialises the ID photo sheet's processor, starts
 * face detection again on a freshly fetched preview bitmap, and then reports true.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet

class BeautyModelInitCallback(private val sheet: AiIDPhotoSheet) :
    ((Boolean) -> Unit) -> Unit {
    override fun invoke(faceDetectCallback: (Boolean) -> Unit) {
        GLog.d("AiIdPhotoSheet", 3,
            "getBeautyModelSupportCheckStrategy,  after download beauty model, init again.")
        sheet.initProcessor()
        val previewBitmap = sheet.getPreviewBitmap(true)
        sheet.startFaceDetect(previewBitmap)
        // True is passed unconditionally, whatever startFaceDetect did.
        faceDetectCallback(true)
    }
}
