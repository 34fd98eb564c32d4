/*
 * Identifies a plugin request. The request ID is non-null, while the scene name, detect name and
 * detect-name list may each be null and need checking.
 */
package com.oplus.gallery.framework.abilities.download;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AIUnitPluginID {

    /**
     *  请求id
     */
    @NotNull
    String getRequestID();

    /**
     *  场景名
     */
    @Nullable
    String getSceneName();

    /**
     *  模型名
     */
    @Nullable
    String getDetectName();

    /**
     * 模型名列表
     * */
    @Nullable
    List<String> getDetectNameGroup();
}
