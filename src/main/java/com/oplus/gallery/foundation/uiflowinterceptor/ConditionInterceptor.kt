/*
 * Gates a chain on one check. intercept runs onCheckCondition and by default passes the same
 * Bundle on with proceed when it holds, or ends the chain with fail when it doesn't. Subclasses
 * override either branch.
 */
package com.oplus.gallery.foundation.uiflowinterceptor

import android.os.Bundle
import kotlin.Unit

/**
 * 数据模型是否支持的拦截器基准类
 */
abstract class ConditionInterceptor : IInterceptor<Bundle, Unit> {

    /**
     * 条件检测方法
     */
    abstract fun onCheckCondition(): Boolean

    /**
     * Final, so subclasses change behaviour only through the check and the two branch hooks.
     */
    final override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        if (onCheckCondition()) {
            onConditionPassed(chain)
        } else {
            onConditionFailed(chain)
        }
    }

    /**
     * 条件检测通过
     */
    open fun onConditionPassed(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.proceed(chain.param)
    }

    /**
     * 条件检测失败
     */
    open fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        chain.fail(chain.param)
    }

    override fun destroy() {

    }
}
