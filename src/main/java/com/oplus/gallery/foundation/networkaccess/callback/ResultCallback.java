/*
 * Single callback that receives a request's ResponseBean, typed by the expected data T.
 */
package com.oplus.gallery.foundation.networkaccess.callback;

import com.oplus.gallery.foundation.networkaccess.ResponseBean;

/**
 * 针对每次请求添加一个回调接口，在回调中完成对应的刷新等操作
 */
public interface ResultCallback<T> {
    void onResult(ResponseBean<T> responseBody);
}
