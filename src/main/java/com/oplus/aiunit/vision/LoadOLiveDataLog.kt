/*
 * Supplies a constant log message marking the start of the OLive data load.
 */
package com.oplus.aiunit.vision

object LoadOLiveDataLog : () -> String? {

    override fun invoke(): String? = "[loadDataFromOLive], start load data!"

}
