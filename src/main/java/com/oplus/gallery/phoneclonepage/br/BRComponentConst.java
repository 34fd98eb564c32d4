/*
 * Holds two public int constants, 1 and 10 * 1000, and a single INSTANCE. The private constructor
 * prevents other instances.
 */
package com.oplus.gallery.phoneclonepage.br;

import org.jetbrains.annotations.NotNull;

public final class BRComponentConst {
    /**
     * 还原备份的默认任务数据条目
     */
    public static final int DEFAULT_COMPONENT_PREVIEW_COUNT = 1;

    /**
     * 更新进度的时间间隔
     */
    public static final int TIME_INTERVAL_UPDATE_PROGRESS = 10 * 1000;

    @NotNull
    public static final BRComponentConst INSTANCE = new BRComponentConst();

    private BRComponentConst() {
    }
}
