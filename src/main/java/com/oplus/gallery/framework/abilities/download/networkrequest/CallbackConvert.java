package com.oplus.gallery.framework.abilities.download.networkrequest;

import com.oplus.gallery.foundation.networkaccess.ResponseBean;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网络数据回调的转换器接口
 */
public interface CallbackConvert<Return> {

    /**
     * 数据转换、回调
     */
    void convert(@Nullable ResponseBean<Return> response, @NotNull AppResultCallback<Return> callback);
}
