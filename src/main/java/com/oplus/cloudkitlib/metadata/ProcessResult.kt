/*
 * Outcome of an error processor; failReason defaults to 0 when omitted.
 */
package com.oplus.cloudkitlib.metadata

data class ProcessResult(val isSuccess: Boolean, val failReason: Int = 0)
