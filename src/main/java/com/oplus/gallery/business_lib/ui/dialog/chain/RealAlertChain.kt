/*
 * Runs a list of alert interceptors in order, with one chain object for each position. proceed
 * checks the interceptor at index. If it intercepts, its alert is created, recorded on the
 * deliverer as the current alert and type, and passed to execute along with a chain for index + 1;
 * execute then decides when to continue. Otherwise the next position runs right away. Once index
 * passes the end of the list, the finish callback receives 200, and Builder always starts a chain
 * at 0.
 */
package com.oplus.gallery.business_lib.ui.dialog.chain

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 弹窗拦截器链实现类
 * <p>
 * 通过责任链模式按顺序拦截器进行拦截处理
 */
class RealAlertChain<D> private constructor(
    private val interceptors: List<IAlertInterceptor<D>>,
    private val index: Int,
) : IAlertInterceptor.IAlertChain<D> {

    /**
     * Destroys every interceptor in the list, not only those from index onward.
     */
    override fun destroy() {
        interceptors.forEach { interceptor ->
            interceptor.destroy()
        }
    }

    override fun proceed(
        chainFinishCallback: IAlertChainFinishCallback?,
        alertChainDataDeliverer: AlertChainDataDeliverer<D>?
    ) {
        if (index >= interceptors.size) {
            // 所有拦截器都已处理完
            chainFinishCallback?.finish(200)
            return
        }
        // A chain never moves its own index; advancing creates a new object that shares the same
        // list.
        val next = RealAlertChain(interceptors, index + 1)
        val current = interceptors[index]
        GLog.d(TAG, "[proceed],before shouldIntercept alertChainDataDeliverer?.currentAlertType->" +
            "${alertChainDataDeliverer?.currentAlertType}")
        if (current.shouldIntercept(alertChainDataDeliverer)) {
            GLog.d(TAG, "[proceed],intercept-alertInterceptor->" +
                "${current.javaClass.simpleName},index->$index")
            val currentAlert = current.createAlert()
            // The deliverer is updated before execute, so this interceptor and later ones see the
            // new alert as current. With a null deliverer, nothing is recorded.
            alertChainDataDeliverer?.run {
                GLog.d(TAG, "[proceed], changed currentAlertType = ${currentAlert.type()}")
                currentAlertType = currentAlert.type()
                this.currentAlert = currentAlert
            }
            current.execute(
                next, currentAlert, chainFinishCallback, alertChainDataDeliverer,
            )
        } else {
            GLog.d(TAG, "[proceed],skip-alertInterceptor->" +
                "${current.javaClass.simpleName},index->$index")
            next.proceed(chainFinishCallback, alertChainDataDeliverer)
        }
    }

    class Builder<D> : IAlertInterceptor.IAlertChain.AbsBuilder<D, RealAlertChain<D>>() {

        override fun create(): RealAlertChain<D> {
            return RealAlertChain<D>(alertList, 0)
        }
    }

    companion object {
        private const val TAG = "RealAlertChain"
    }
}
