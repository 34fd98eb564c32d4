/*
 * Holds the dispatchers and the exception handler that the app scope combines; the dispatchers are
 * wrapped in lazy and read through value.
 */
package com.oplus.andes.photos.kit.search.db

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

object ScopeDomain {

    val handler: CoroutineExceptionHandler =
        ScopeExceptionHandler(CoroutineExceptionHandler)

    val defaultDispatcher = lazy { Dispatchers.Default }

    val mainDispatcher = lazy { Dispatchers.Main }

    /**
     * Registered under the CoroutineExceptionHandler key so that coroutines find it; uncaught
     * failures are logged with their stack trace instead of going to the thread's default handler.
     */
    private class ScopeExceptionHandler(
        errorScopeHandlerKey: CoroutineContext.Key<*>
    ) : AbstractCoroutineContextElement(errorScopeHandlerKey), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("ScopeDomain", "ScopeDomain: ", exception)
        }
    }
}
