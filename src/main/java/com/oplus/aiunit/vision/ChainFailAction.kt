/*
 * When invoked, fails the interceptor chain and passes back the chain's own current param.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor

class ChainFailAction(
    private val chain: IInterceptor.IChain<Bundle, Unit>
) : () -> Unit {
    override fun invoke() {
        chain.fail(chain.param)
    }
}
