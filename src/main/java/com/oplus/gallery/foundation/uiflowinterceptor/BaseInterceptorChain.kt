package com.oplus.gallery.foundation.uiflowinterceptor

/**
 *  IInterceptor接口的基准处理类
 */
abstract class BaseInterceptorChain<Param, Result>(
    val interceptors: List<IInterceptor<Param, Result>>,
    val index: Int,
    override val param: Param
) : IInterceptor.IChain<Param, Result>
