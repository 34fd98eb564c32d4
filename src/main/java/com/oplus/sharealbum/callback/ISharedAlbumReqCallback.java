package com.oplus.sharealbum.callback;

import org.jetbrains.annotations.Nullable;

/**
 * 获取服务端数据后的回调
 */
public interface ISharedAlbumReqCallback<T> {
    /**
     * 回调service中的请求结果
     *
     * @param result 各个接口的返回值
     */
    void sharedAlbumReqResult(@Nullable T result);

    /**
     * 请求失败后的异常处理
     *
     * @param errorCode 错误码，各服务码错误码在SharedAlbumResult类进行定义管理
     * @param msg       错误信息
     */
    void error(int errorCode, @Nullable String msg);
}
