/*
 * Pairs a package name with the target version code that AppVersionChecker tests it against.
 */
package com.oplus.travelengine.control.checker

data class AppVersionCheckInfo(val packageName: String,
                               val targetVersionCode: Long)
