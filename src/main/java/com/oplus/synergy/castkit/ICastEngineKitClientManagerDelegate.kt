/*
 * Lets the manager report open and close to its owner; onClose receives one of the ClosedReason
 * strings below.
 */
package com.oplus.synergy.castkit

interface ICastEngineKitClientManagerDelegate {
    fun onOpen()

    fun onClose(reason: String)

    companion object ClosedReason {
        const val REASON_NORMAL = "Normally_closed"
        const val REASON_BINDER_DEAD = "binder_dead"
        const val REASON_HAS_NO_PERMISSION = "Has_no_castType_permission_closed"
        const val REASON_INIT_FAILED = "Init_failed_closed"

    }
}
