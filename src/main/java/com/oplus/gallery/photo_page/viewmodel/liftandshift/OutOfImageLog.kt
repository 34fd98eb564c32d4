package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * the log for event out of image
 */
object OutOfImageLog : () -> String {

    override fun invoke(): String {
        // Constant warning text for touch events outside the image bounds.
        return "[translateToLocation] event out of image!!"
    }
}
