/*
 * Defines integer result codes 0 to 3 for multimodal search tasks as public constants, so callers
 * can compare task outcomes.
 */
package com.oplus.gallery.framework.abilities.search.multimodal;

import org.jetbrains.annotations.NotNull;

public final class MultiModalCode {

    /**
     * 默认代码，代表执行中断
     */
    public static final int CODE_INTERRUPT = 0;

    /**
     * 执行成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * SDK 执行失败
     */
    public static final int CODE_SDK_ERROR = 2;

    /**
     * 代表整体任务执行成功，但时存在失败的子任务，
     * MEDIA 检索类的任务中存在MEDIA处理失败，提醒客户端执行一轮重新扫描，
     * TEXT 检索任务中存在MEDIA处理失败，提醒客户端执行一轮重新扫描。
     * 出现这种情况是依赖的其他OALL组件状态在多模检索过程中出现变更，
     * 比如中断或异常事件。所以提醒客户端重新扫描，确保检索标签的完整性
     */
    public static final int CODE_NEED_RESCAN = 3;

    /**
     * This shared instance is the only object made here, since the class has no instance state.
     */
    @NotNull
    public static final MultiModalCode INSTANCE = new MultiModalCode();

}
