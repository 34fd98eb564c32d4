package com.oplus.gallery.foundation.uiflowinterceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 拦截器接口定义。
 *
 * @param <Param>  数据参数类型
 * @param <Result> 拦截器调用结果
 */
public interface IInterceptor<Param, Result> {

    /**
     * 拦截处理回调
     *
     * @param chain 拦截器链
     */
    Result intercept(@NotNull IChain<Param, Result> chain);

    /**
     * 拦截器链对象
     *
     * @param <Param>  数据参数类型
     * @param <Result> 拦截器调用结果
     */
    interface IChain<Param, Result> {

        /**
         * 获取参数
         */
        Param getParam();

        /**
         * 调用下一拦截器继续拦截。
         *
         * @param param 参数
         */
        Result proceed(Param param);

        /**
         * 拦截成功，可执行继续操作。
         */
        void success(Param param);

        /**
         * 拦截失败，已处理异常流程，不可继续操作。
         */
        void fail(Param param);

        /**
         * 拦截链销毁
         */
        void destroy();
    }

    /**
     * 拦截器销毁
     */
    void destroy();
}
