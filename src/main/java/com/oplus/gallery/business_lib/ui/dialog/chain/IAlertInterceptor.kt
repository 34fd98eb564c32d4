package com.oplus.gallery.business_lib.ui.dialog.chain

/**
 * Common interace for filter in alert chain.
 * @see execute
 */
interface IAlertInterceptor<D> {
    /**
     * Determine whether [IAlert] be shown based on the [alertChainDataDeliverer].
     * @param alertChainDataDeliverer Data transfer station for alert chain.
     * @return true means [IAlert] is allowed to show, or [IAlert] will be ignored.
     */
    fun shouldIntercept(alertChainDataDeliverer: AlertChainDataDeliverer<D>?): Boolean = true

    /**
     * Executes current node in alert chain.
     * @param next
     * @param alert
     * @param callback
     * @param alertChainDataDeliverer Data transfer station for alert chain.
     */
    fun execute(
        next: IAlertChain<D>,
        alert: IAlert,
        callback: IAlertChainFinishCallback?,
        alertChainDataDeliverer: AlertChainDataDeliverer<D>?
    )

    /**
     * Creates [IAlert].
     * @return IAlert
     */
    fun createAlert(): IAlert

    /**
     * Destroy interceptor.
     */
    fun destroy() {

    }

    /**
     * Interface for alert chain.
     * @see proceed
     */
    interface IAlertChain<D> {
        /**
         * Proceeds the alert chain.
         * @param callback
         * @param alertChainDataDeplierer Data transfer station for alert chain.
         */
        fun proceed(callback: IAlertChainFinishCallback?, alertChainDataDeplierer: AlertChainDataDeliverer<D>? = null)

        /**
         *  Destroys alert chain.
         */
        fun destroy()

        /**
         * Builder for alert chain.
         * @property finishCallback provides callback indicating current chain has finished its job.
         * @see buildFinishCallback
         * @property alertList list of [IAlertInterceptor]
         */
        abstract class AbsBuilder<D, T : IAlertChain<D>> {
            // May stay null; it is passed to the chain as is.
            var finishCallback: IAlertChainFinishCallback? = null
            // Ordered by insertion with duplicates kept, so an interceptor added twice appears
            // twice.
            var alertList: MutableList<IAlertInterceptor<D>> = mutableListOf()

            /**
             * This callback indicates current chain has finished its job.
             * @param callback
             */
            fun buildFinishCallback(callback: IAlertChainFinishCallback): AbsBuilder<D, T> {
                // Replaces any earlier callback; only one is held.
                finishCallback = callback
                return this
            }

            /**
             * Build alert chain interceptor.
             * @param interceptor
             */
            fun buildInterceptor(interceptor: IAlertInterceptor<D>): AbsBuilder<D, T> {
                alertList.add(interceptor)
                return this
            }

            /**
             * Build alert chain interceptors.
             * @param interceptors
             */
            fun buildInterceptors(interceptors: List<IAlertInterceptor<D>>): AbsBuilder<D, T> {
                // Elements are copied at call time; later changes to the passed list are not seen
                // here.
                alertList.addAll(interceptors)
                return this
            }

            /**
             * Builds and returns the chain.
             * @param alertChainDataDeplierer Data transfer station for alert chain.
             * @return IAlertChain<D>
             */
            @SuppressWarnings("ReturnCount")
            open fun proceed(alertChainDataDeplierer: AlertChainDataDeliverer<D>? = null): T {
                // A new chain is created and started on every call, so the returned chain is
                // already running. The finish callback and deliverer are taken as they are at this
                // moment.
                val chain = create()
                chain.proceed(finishCallback, alertChainDataDeplierer)
                return chain
            }

            /**
             * Creates [IAlertChain]
             */
            abstract fun create(): T
        }
    }
}
