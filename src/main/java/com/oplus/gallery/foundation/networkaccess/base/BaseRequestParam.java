package com.oplus.gallery.foundation.networkaccess.base;

import java.util.Map;

/**
 * 重新封装Request参数，适配自定义.
 *
 * @param <Param> 参数类型
 */
public abstract class BaseRequestParam<Param> {
    /**
     * Leaves headers null, so code that reads getHeaders must accept null.
     */
    public BaseRequestParam(final Param param) {
        this(null, param);
    }

    public Map<String, String> headers;
    public Param param;

    /**
     * Both values are kept by reference, so later edits to the headers map are visible here.
     */
    public BaseRequestParam(final Map<String, String> headers, final Param param) {
        this.headers = headers;
        this.param = param;
    }

    /**
     * 获取Headers.
     *
     * @return 返回Headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 获取参数.
     *
     * @return 返回参数
     */
    public Param getParam() {
        return param;
    }

    /**
     * 设置Headers.
     *
     * @param headers 字段 *headers* 的值
     */
    public void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 设置参数.
     *
     * @param param 字段 *param* 的值
     */
    public void setParam(final Param param) {
        this.param = param;
    }
}
