package com.oplus.gallery.business_lib.ui.dialog.chain

/**
 * Data deliverer for alert chain
 * @property data extra data
 */
class AlertChainDataDeliverer<D>(var data: D?) {
    companion object {
        /**
         * Type indicating none of [IAlert]
         */
        const val NONE_TYPE = -100
    }

    /**
     * Store the current [IAlert].
     */
    var currentAlert: IAlert? = null

    /**
     * Store the current [IAlert] type.
     */
    var currentAlertType: Int = NONE_TYPE

    /**
     * Clear cached data.
     */
    fun clear() {
        // Only the alert reference is reset; data and currentAlertType keep their values until
        // overwritten.
        currentAlert = null
    }
}
