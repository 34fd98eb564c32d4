/*
 * Builds the log text for the OLive data load, embedding the given elapsed time.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

class LoadOLiveDataCostMessage(val elapsedTime: Long) : () -> String {
    override fun invoke(): String {
        return "loadOLiveData cost total time: $elapsedTime"
    }
}
