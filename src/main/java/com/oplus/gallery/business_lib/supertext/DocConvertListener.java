package com.oplus.gallery.business_lib.supertext;

import com.oplus.gallery.standard_lib.file.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DocConvertListener 文档转换回调
 */
public interface DocConvertListener {
    /**
     * onSucceed 转换成功
     * @param file 转换后的文件
     */
    void onSucceed(@Nullable File file);

    /**
     * onError 转换失败
     * @param msg 转换失败的原因
     */
    void onError(@NotNull String msg);
}
