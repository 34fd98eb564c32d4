package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

/**
 * Log texts of the GIF synthesis from an Olive photo.
 */
internal object OliveSynthesisProtocol {
    /**
     * The time that loading all Olive frames took, in milliseconds.
     */
    fun loadOLiveDataCostMessage(costMs: Long): String = "[loadOliveData] cost: $costMs ms"
}
