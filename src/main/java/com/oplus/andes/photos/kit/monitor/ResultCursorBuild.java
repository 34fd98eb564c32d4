/*
 * Shared SearchStep singleton standing for the stage that builds the result Cursor.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: Cursor构建
 **/
public final class ResultCursorBuild extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ResultCursorBuild INSTANCE = new ResultCursorBuild();

    /**
     * 构造方法
     */
    public ResultCursorBuild() {
        // The code and label are constants, identical for every instance.
        super(0x2C00, "RESULT_CURSOR_BUILD");
    }
}
