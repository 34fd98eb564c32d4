/*
 * Wraps a value and a result code and offers chainable handlers. Code 0 runs success handlers and
 * code 1 runs native-failure handlers, while each handler returns this.
 */
package com.oplus.breakpad

class NativeResult<T>(val value: T?, val resultCode: Int) {
    fun getOrNull(): T? {
        // Codes 1 and 2 yield null; any other code, including unlisted ones, returns value.
        return if (resultCode != 1 && resultCode != 2) {
            value
        } else {
            null
        }
    }

    fun onNativeFailure(i: INativeResult): NativeResult<T> {
        if (resultCode == 1) {
            i.callback()
        }
        return this
    }

    fun onSuccess(i: INativeResult): NativeResult<T> {
        if (resultCode == 0) {
            i.callback()
        }
        return this
    }

    fun onNativeFailure(block: () -> Unit): NativeResult<T> {
        if (resultCode == 1) {
            block()
        }
        return this
    }

    fun onSuccess(block: () -> Unit): NativeResult<T> {
        if (resultCode == 0) {
            block()
        }
        return this
    }
}
