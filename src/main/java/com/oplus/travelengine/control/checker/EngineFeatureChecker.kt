/*
 * Base feature checker. check runs the optional pre-checkers in order and fails on the first one
 * that fails; a null list passes. featureAvailable asks the engine to confirm its service
 * connection. On success it hands an IFeatureCallback stub to callbackConsumer, and the stub
 * forwards the answer to the caller's FeatureCallback. On connection failure it reports false
 * directly, and the engine is released in that branch too.
 */
package com.oplus.travelengine.control.checker

import android.content.Context
import com.oplus.travelengine.IFeatureCallback
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.engine.Engine
import com.oplus.travelengine.listener.CallbackReference
import com.oplus.travelengine.listener.FeatureCallback
import java.util.function.Consumer

open class EngineFeatureChecker(
    val featureType: String,
    val checkers: List<Checker>? = null,
    val callbackConsumer: Consumer<IFeatureCallback.Stub>? = null,
    val engine: Engine
) : Checker {
    companion object {
        private const val TAG = "EngineFeatureChecker"
    }

    override fun check(context: Context): Boolean {
        if (checkers != null) {
            for (checker in checkers) {
                if (!checker.check(context)) {
                    LogWrapper.d(TAG, "the checker:${checker.getCheckerName()} check failed")
                    return false
                }
            }
        }
        return true
    }

    internal open fun featureAvailable(context: Context, callback: FeatureCallback) {
        engine.checkServiceConnected(context, {
            // The stub and the exception path both reach the callback through this one wrapper,
            // and the wrapper may hand back null when invoked.
            val callbackRef = CallbackReference(callback)
            LogWrapper.d(TAG, "check feature:${this.featureType} available")
            try {
                callbackConsumer?.accept(object : IFeatureCallback.Stub() {
                    override fun featureAvailable(isAvailable: Boolean) {
                        callbackRef.invokeAndGc {
                            it?.featureAvailable(isAvailable)
                        }
                    }
                })
                // The engine is released once the stub has been handed over; an exception thrown
                // from accept skips this call and reports false instead.
                engine.release()
            } catch (e: Exception) {
                LogWrapper.e(TAG, "check feature:${this.featureType} exception", e)
                callbackRef.invokeAndGc {
                    it?.featureAvailable(false)
                }
            }
        }, {
            LogWrapper.d(TAG, "featureAvailable checkServiceConnected connFailed")
            callback.featureAvailable(false)
            engine.release()
        })
    }

    override fun getCheckerName() = "EngineFeatureChecker"
}
