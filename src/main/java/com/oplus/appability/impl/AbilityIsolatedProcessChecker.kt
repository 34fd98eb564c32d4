/*
 * Reports whether the current process is isolated, using Android's Process.isIsolated check.
 */
package com.oplus.appability.impl

import android.os.Process

internal class AbilityIsolatedProcessChecker : AppAbilityBrokerImpl.IIsolatedProcessChecker {

    override fun check(): Boolean {
        val workProcessIsolated : Boolean = Process.isIsolated()
        return workProcessIsolated
    }
}
