/*
 * Lists the commands the AIHD view model accepts: run a request, cancel, or reset the state to
 * idle.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AihdVmAction {
    EXECUTE,    //执行aihd请求
    CANCEL,     //不做任何处理
    RESET;      //重置aihd状态 回归IDLE

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AihdVmAction> getEntries() {
        return $ENTRIES;
    }
}
