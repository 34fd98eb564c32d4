/*
 * Nomedia cleanup: start a check task, set or remove a single listener that receives a map from
 * string keys to File, and read the protected relative paths, which may be null.
 */
package com.oplus.gallery.business_lib.api;

import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface INomediaFileClean {

    /**
     * 启动清理 no_media 文件检测任务
     */
    void startNomediaCheckTask();

    /**
     * 注册 no_media 任务检测监听
     */
    void setNoMediaTaskListener(@NotNull Function1<? super HashMap<String, File>, Unit> listener);

    /**
     * 取消 no_media 任务检测监听
     */
    void removeNoMediaTaskListener();

    /**
     * 获取受保护的 nomedia 文件的相对路径列表
     */
    @Nullable
    ArrayList<String> getProtectRelativePath();
}
