/*
 * Blocks the calling thread until the deferred completes and returns its result.
 */
@file:JvmName("DeferredExtKt")

package com.oplus.gallery.foundation.util.ext

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking

fun <T> Deferred<T>.getOnBlocking() = runBlocking { await() }
