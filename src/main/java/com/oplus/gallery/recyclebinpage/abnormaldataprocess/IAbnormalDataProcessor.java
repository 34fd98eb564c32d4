/*
 * Contract for a step that processes abnormal recycle-bin data using a non-null Context.
 */
package com.oplus.gallery.recyclebinpage.abnormaldataprocess;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface IAbnormalDataProcessor {

    /**
     * 处理异常数据
     */
    void processAbnormalData(@NotNull Context context);
}
