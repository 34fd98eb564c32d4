package com.oplus.gallery.foundation.uiflowinterceptor

/**
 * 拦截器接口定义。
 *
 * @param <Param>  数据参数类型
 * @param <Result> 拦截器调用结果
 */
interface IInterceptor<Param, Result> {

    /**
     * 拦截处理回调
     *
     * @param chain 拦截器链
     */
    fun intercept(chain: IChain<Param, Result>): Result

    /**
     * 拦截器链对象
     *
     * @param <Param>  数据参数类型
     * @param <Result> 拦截器调用结果
     */
    interface IChain<Param, Result> {

        /**
         * 参数
         */
        val param: Param

        /**
         * 调用下一拦截器继续拦截。
         *
         * @param param 参数
         */
        fun proceed(param: Param): Result

        /**
         * 拦截成功，可执行继续操作。
         */
        fun success(param: Param)

        /**
         * 拦截失败，已处理异常流程，不可继续操作。
         */
        fun fail(param: Param)

        /**
         * 拦截链销毁
         */
        fun destroy()
    }

    /**
     * 拦截器销毁
     */
    fun destroy()
}
