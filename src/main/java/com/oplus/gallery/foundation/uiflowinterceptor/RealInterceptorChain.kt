/*
 * Runs Bundle interceptors in list order, handing each a new node for the next index. proceed past
 * the last one calls onSuccessCallback, and any fail goes straight to onFailCallback.
 */
package com.oplus.gallery.foundation.uiflowinterceptor

import android.os.Bundle
import kotlin.Unit

/**
 *  IInterceptor接口的真实处理类
 */
class RealInterceptorChain(
    interceptors: List<IInterceptor<Bundle, Unit>>,
    index: Int,
    param: Bundle,
    private val onSuccessCallback: (Bundle) -> Unit,
    private val onFailCallback: (Bundle) -> Unit
) : BaseInterceptorChain<Bundle, Unit>(interceptors, index, param) {

    /**
     * Starts at index 0 with an empty Bundle.
     */
    constructor(
        interceptors: List<IInterceptor<Bundle, Unit>>,
        onSuccessCallback: (Bundle) -> Unit,
        onFailCallback: (Bundle) -> Unit
    ) : this(interceptors, 0, Bundle(), onSuccessCallback, onFailCallback)

    override fun proceed(param: Bundle) {
        // With an empty list the first proceed succeeds at once. With two interceptors, node 0
        // runs interceptors[0] with node 1, node 1 runs interceptors[1] with node 2, and node 2's
        // proceed succeeds.
        if (index >= interceptors.size) {
            success(param)
            return
        }

        val nextNode = RealInterceptorChain(interceptors, index + 1, param, onSuccessCallback, onFailCallback)
        val currentNode = interceptors[index]
        currentNode.intercept(nextNode)
    }

    override fun success(param: Bundle) {
        onSuccessCallback.invoke(param)
    }

    override fun fail(param: Bundle) {
        onFailCallback.invoke(param)
    }

    /**
     * Destroys every interceptor in the shared list, including those before this node's index.
     */
    override fun destroy() {
        interceptors.forEach { interceptor ->
            interceptor.destroy()
        }
    }
}
