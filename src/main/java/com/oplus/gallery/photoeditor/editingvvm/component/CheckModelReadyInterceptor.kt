/*
 * Runs first in the support chain. When the model is ready and has no pending upgrade, it tries
 * `loadDynamically(true)`; success ends the chain at once. A failure whose second value is true
 * moves on to the later network and download interceptors, and any other failure ends the chain as
 * failed. A model that isn't ready, or is upgradable, always proceeds.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.os.Bundle
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor

internal class CheckModelReadyInterceptor(private val remoteModelLoader: IRemoteModelLoader) : IInterceptor<Bundle, Unit> {

    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        if (remoteModelLoader.isReady && (!remoteModelLoader.isUpgradable)) {
            val result = remoteModelLoader.loadDynamically(true)
            val isSuccess = result.first
            val value = result.second
            if (isSuccess) {
                chain.success(chain.param)
            } else {
                if (value) {
                    chain.proceed(chain.param)
                } else {
                    chain.fail(chain.param)
                }
            }
        } else {
            chain.proceed(chain.param)
        }
    }

    override fun destroy() {
    }
}
