/*
 * Provides a single-thread dispatcher as a Dispatchers extension. It is created lazily on first
 * access and then shared by every caller, so work sent to it runs one task at a time.
 */
@file:JvmName("IGroupPhotoScopeKt")

package com.oplus.gallery.framework.abilities.groupphoto.prehandler

import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

private val executorLazy = lazy {
    Executors.newSingleThreadExecutor(PriorityThreadFactory("GroupPhotoScope", 0)).asCoroutineDispatcher()
}

val Dispatchers.GP_TAKE_BEST_FACE_EXECUTOR: ExecutorCoroutineDispatcher
    get() = executorLazy.value
