package com.oplus.gallery.business_lib.ui.dialog.chain

import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertInterceptor.IAlertChain

/**
 * Manager holding the interceptor chain to modify.
 * Help builds everything and proceed to next node.
 */
class AlertChainManager<D>(alertChainBuilder: IAlertChain.AbsBuilder<D, out IAlertChain<D>>) {

    companion object {
        /**
         * Create alert chain manager.
         * @param D
         * @param alertChainBuilder [IAlertChain] builder
         * @return AlertChainManager<D> instance
         */
        fun <D> create(
            alertChainBuilder: IAlertChain.AbsBuilder<D, out IAlertChain<D>> = RealAlertChain.Builder(),
        ): AlertChainManager<D> {
            return AlertChainManager(alertChainBuilder)
        }
    }

    /**
     * Kept for the manager's lifetime, so interceptors and the finish callback stay across every
     * proceed call.
     */
    private val builder = alertChainBuilder

    /**
     * [IAlertChain]
     */
    private var chain: IAlertChain<D>? = null

    /**
     * Proceeds the next node in alert chain.
     * @param deliverer Data deliverer for alert chain.
     */
    fun proceed(deliverer: AlertChainDataDeliverer<D>? = null) {
        // Each call makes and starts a fresh chain and replaces the stored reference; an earlier
        // chain is not destroyed here.
        chain = builder.proceed(deliverer)
    }


    /**
     * Add next interceptor node.
     * @param interceptor
     */
    fun addInterceptor(interceptor: IAlertInterceptor<D>) {
        // Appends in call order, and the builder keeps the list between proceed calls.
        builder.buildInterceptor(interceptor)
    }

    /**
     * Add next interceptors node.
     * @param interceptors
     */
    fun addInterceptors(interceptors: List<IAlertInterceptor<D>>) {
        builder.buildInterceptors(interceptors)
    }

    /**
     * Destroys alert chain and clears the reference to it.
     */
    fun destroy() {
        // Does nothing when proceed was never called; a second destroy finds null and skips.
        chain?.let {
            it.destroy()
        }
        chain = null
    }

    /**
     * Builds a finish callback indicating the chain has finished its job.
     * @param callback
     */
    fun setFinishCallback(callback: IAlertChainFinishCallback) {
        // Read by the builder when proceed runs, so set it before proceed to reach the chain.
        builder.buildFinishCallback(callback)
    }
}
