/*
 * Test and dev count as debug; only release counts as release.
 */
package com.heytap.httpdns.env

fun ApiEnv.isDebug(): Boolean = when (this) {
    ApiEnv.TEST, ApiEnv.DEV -> true
    else -> false
}

fun ApiEnv.isRelease(): Boolean = when (this) {
    ApiEnv.RELEASE -> true
    else -> false
}
