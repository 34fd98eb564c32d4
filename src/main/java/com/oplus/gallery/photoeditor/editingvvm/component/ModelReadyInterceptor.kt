/*
 * Decides whether the model chain can end here. A ready model with no upgrade pending is loaded at
 * once, a disallowed upgrade ends the chain as success, and any other state passes on.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.os.Bundle
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor

/**
 * 模型已就绪且无需升级时直接动态加载模型,不允许升级时直接结束流程,否则继续下一拦截器流程.
 */
class ModelReadyInterceptor(private val remoteModelLoader: IRemoteModelLoader) : IInterceptor<Bundle, Unit> {
    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        if (remoteModelLoader.isReady && !remoteModelLoader.isUpgradable) {
            // A result of (false, true) still proceeds down the chain; only (false, false) fails
            // it.
            val (isSuccess, isModelReady) = remoteModelLoader.loadDynamically(true)
            when {
                isSuccess -> chain.success(chain.param)
                isModelReady -> chain.proceed(chain.param)
                else -> chain.fail(chain.param)
            }
        } else if (remoteModelLoader.isNotAllowToUpgrade) {
            chain.success(chain.param)
        } else {
            chain.proceed(chain.param)
        }
    }

    override fun destroy() {
    }
}
