package com.oplus.gallery.business_lib.supertext.convert;

import android.app.Activity;
import android.graphics.Bitmap;

import com.oplus.gallery.business_lib.supertext.DocConvertListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IDocConvertor 文档转换接口
 */
public interface IDocConvertor extends AutoCloseable {

    /**
     * convertDocument 图片转文档
     * @param activity activity
     * @param docTemplate 模板
     * @param docType 文档类型
     * @param tableName 表名
     * @param listener 回调
     */
    void convertDocument(
            @NotNull Activity activity,
            @Nullable Bitmap docTemplate,
            @NotNull DocumentType docType,
            @NotNull String tableName,
            @Nullable DocConvertListener listener);
}
