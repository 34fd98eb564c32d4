package com.oplus.gallery.foundation.networkaccess.base;

import com.oplus.gallery.foundation.networkaccess.ResponseBean;

import java.io.IOException;

/**
 * 对服务器返回的Response的基类封装，添加[IResponseConvert]接口统一转换.
 *
 * @param <T> 原始Response类型
 */
public abstract class BaseResponse<T> {
    /** 原始内容 */
    public T mResponse;

    /**
     * 构造方法.
     *
     * @param response 原始内容
     */
    public BaseResponse(T response) {
        // Keeps the raw response as given. dealResult turns it into a ResponseBean through the
        // supplied converter and may throw IOException while doing so.
        mResponse = response;
    }

    /**
     * 获取原始内容.
     *
     * @return 返回原始内容
     */
    public T getResponse() {
        return mResponse;
    }

    /**
     * 设置原始内容.
     *
     * @param response 字段 *response* 的值
     */
    public void setResponse(T response) {
        mResponse = response;
    }

    /**
     * 转换原始内容.
     *
     * @param responseConvert [IResponseConvert] 实现类
     * @param <RtnBean> 返回类型
     * @return 返回转换后的内容
     * @throws IOException 当转换时发生输入输出错误
     */
    public abstract <RtnBean> ResponseBean<RtnBean> dealResult(IResponseConvert<RtnBean, T> responseConvert) throws IOException;
}
