package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.debug.GLog

import java.io.Closeable
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

/**
 * safe use for closeable.
 *
 * @param block execute with resource.
 *
 * @return the result of [block].
 */
@OptIn(kotlin.contracts.ExperimentalContracts::class)
inline fun <T : Closeable, R> T.safeUse(block: (T) -> R): R? {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    // Any Throwable from block is logged and becomes null, so callers can't tell a failure from a
    // block that returns null.
    return try {
        block(this)
    } catch (e: Throwable) {
        GLog.e("CloseableExt", "safeUse: ", e)
        null
    } finally {
        // A failure in close is swallowed, so it neither replaces the result nor hides the block's
        // exception.
        try {
            close()
        } catch (_: Throwable) {
        }
    }
}

/**
 * safe use for AutoCloseable.
 *
 * @param block execute with resource.
 *
 * @return the result of [block].
 */
@OptIn(kotlin.contracts.ExperimentalContracts::class)
inline fun <T : AutoCloseable, R> T.safeUse(block: (T) -> R): R? {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    // Same handling as the Closeable overload.
    return try {
        block(this)
    } catch (e: Throwable) {
        GLog.e("CloseableExt", "safeUse: ", e)
        null
    } finally {
        try {
            close()
        } catch (_: Throwable) {
        }
    }
}
