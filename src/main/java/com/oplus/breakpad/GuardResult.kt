/*
 * Pairs an integer result code with an optional, nullable result value.
 */
package com.oplus.breakpad

data class GuardResult<T>(val resultCode: Int, val result: T?)
