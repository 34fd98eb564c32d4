/*
 * Runs the main face pre-handle task, then waits for the handler's sub tasks and merges their
 * results into the main result. The handler holds the shared state: the launch latch, the list of
 * deferred sub tasks and the target face count. Every failure passes the callback to
 * handler.preHandleFailed with a reason, and only full success invokes the callback directly.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.PreHandleFaceInfo
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GroupPhotoPreHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import java.util.concurrent.TimeUnit

internal class GroupPhotoMainPreHandleCoroutine(
    private val task: suspend () -> PreHandleFaceInfo?,
    private val handler: GroupPhotoPreHandler,
    private val callbackAfterDone: ((PreHandleFaceInfo?) -> Unit)?,
) {

    @Suppress("ReturnCount", "LongMethod")
    suspend fun invoke(scope: CoroutineScope) {
        // Fail at once when the main task yields no result
        val mainResult = task() ?: return handler.preHandleFailed(
            "[mainTask finished with null result]",
            callbackAfterDone,
        )

        // Wait until all SubTask launched
        runCatching {
            // The return value of await is not checked, so only a thrown exception fails this
            // step; a timeout moves on to the count check.
            handler.readyLatch.await(SUB_TASK_LAUNCH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        }.onFailure { e ->
            return handler.preHandleFailed(
                "[error when wait for launching subTask. reason=$e]",
                callbackAfterDone,
            )
        }

        // Being failed if mismatched
        if (handler.preHandleTasks.size < handler.targetFaceCount - 1) {
            // With targetFaceCount 4, at least 3 sub tasks must be listed, so a list of 2 ends
            // here.
            return handler.preHandleFailed(
                "[Wrong subTask num, taskNum=${handler.targetFaceCount} " +
                        ",num=${handler.preHandleTasks.size}]",
                callbackAfterDone,
            )
        }

        GLog.d(TAG) {
            "[doMainPreHandle] all subTask ready. deferredList.size=${handler.preHandleTasks.size}. "
        }
        // start waiting for subTask done
        val allLoaded = handler.preHandleTasks.all { deferred ->
            runCatching {
                // A timeout or other exception is caught by runCatching, and the inline onFailure
                // then returns from invoke itself, so the remaining sub tasks are skipped.
                withTimeout(SUB_TASK_WAITING_TIMEOUT_MS) {
                    // A null sub result leaves getOrNull null, so all stops there and later
                    // deferreds are not awaited.
                    deferred.await()?.also {
                        (mainResult.resultList as MutableList<Any?>).addAll(it.resultList)
                    } // could be null
                }
            }.onFailure { e ->
                return handler.preHandleFailed(
                    "[error when wait subTask result. reason=$e]",
                    callbackAfterDone,
                )
            }.getOrNull() != null
        }

        // check result, mainTask would launch callback
        if (allLoaded) {
            // The main result now holds its own items followed by each sub task's items, in list
            // order.
            GLog.e(TAG) {
                "[doMainPreHandle] all task done. callback with resultList, listSize=${mainResult.resultList.size} "
            }.also { callbackAfterDone?.invoke(mainResult) }
        } else {
            handler.preHandleFailed(
                "[not each subTask get valid result.]",
                callbackAfterDone,
            )
        }
    }

    private companion object {
        const val TAG = "GroupPhotoPreHandler"
        const val SUB_TASK_LAUNCH_TIMEOUT_MS = 5000L
        /**
         * The limit applies to each sub task separately, so the total wait can reach this value
         * times the sub task count.
         */
        const val SUB_TASK_WAITING_TIMEOUT_MS = 10000L
    }
}
