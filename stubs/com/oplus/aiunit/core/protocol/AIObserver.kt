// Stand-in for the on-device AI service SDK's subscriber: told how its subscription ended.
package com.oplus.aiunit.core.protocol

fun interface AIObserver {
    fun onSubscribeResult(result: Int)
}
