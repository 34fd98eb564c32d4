package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * the log when isOliveLongPressHandlingObserver is called.
 */
object OliveLongPressObserverLog : () -> String {

    /**
     * Constant text; one shared instance serves every log call.
     */
    override fun invoke(): String = "<isOliveLongPressHandlingObserver> called."

}
