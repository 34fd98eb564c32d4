package com.oplus.gallery.foundation.networkaccess.base;

import java.util.Map;

/**
 * 对访问参数的基类进行封装，可适配不同的网络访问请求请求.
 *
 * @param <Request> 不同的请求参数
 * @param <ParamT> 实现类内容
 */
public abstract class BaseRequest<Request, ParamT> {
    /** 访问链接. */
    public String mHttpUrl;
    /** 访问Header. */
    public Map<String, String> mHeaders;
    /** httpRequest参数. */
    public BaseRequestParam<ParamT> mRequestParam;

    /**
     * 构造方法.
     *
     * @param httpUrl 连接字符串
     * @param headers http头
     * @param requestParam 参数对象
     */
    public BaseRequest(String httpUrl, Map<String, String> headers, BaseRequestParam<ParamT> requestParam) {
        // Values are kept by reference and not copied: headers may be null, and later edits to the
        // map show through.
        mHttpUrl = httpUrl;
        mHeaders = headers;
        mRequestParam = requestParam;
    }

    /**
     * 获取URL.
     *
     * @return 返回URL
     */
    public String getHttpUrl() {
        return mHttpUrl;
    }

    /**
     * 设置URL.
     *
     * @param httpUrl 字段 *httpUrl* 的值
     */
    public void setHttpUrl(String httpUrl) {
        // All fields are public and mutable; this setter changes only the URL.
        mHttpUrl = httpUrl;
    }

    /**
     * 创建一个请求.
     *
     * @return 返回创建的请求
     */
    public abstract Request buildRequest();
}
