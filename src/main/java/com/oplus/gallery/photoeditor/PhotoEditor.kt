package com.oplus.gallery.photoeditor

/**
 * Constants of the photo editor that its pages share.
 */
object PhotoEditor {

    /**
     * Request codes of the PendingIntents the editor sends through the activity's intent sender
     * (the watermark logo import: pick a photo from the gallery, take one with the camera). They
     * keep the two PendingIntents apart; the logo import's click listener uses the same values.
     */
    object IntentSenderRequestCode {
        const val LOGO_PICK_PHOTO_CODE = 16
        const val LOGO_TAKE_PHOTO_CODE = 17
    }
}
