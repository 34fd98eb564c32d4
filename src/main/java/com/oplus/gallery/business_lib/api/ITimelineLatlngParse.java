/*
 * Declares a deprecated contract that is not routed: each submitted MediaItem's result goes to a
 * callback taking two Double values instead of being returned, and one call clears every submitted
 * task.
 */
package com.oplus.gallery.business_lib.api;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;

import kotlin.ReplaceWith;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过",
        replaceWith = @ReplaceWith(expression = "可以提供解析 Exif Data|Extended Data 的接口", imports = {}))
public interface ITimelineLatlngParse {

    void submitTimeLineTask(@NotNull MediaItem item, @NotNull Function2<? super Double, ? super Double, Unit> callback);

    // 停止所有任务
    void clearAllTimeLineTasks();
}
