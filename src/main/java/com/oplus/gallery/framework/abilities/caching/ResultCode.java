/*
 * Lists the outcomes of a caching operation. isSuccess holds only for SUCCESS, and getEntries
 * returns the constants from a list built once when the class loads.
 */
package com.oplus.gallery.framework.abilities.caching;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ResultCode {

    /** 成功。 */
    SUCCESS,
    /** Key不支持(编码后Key不合法)。 */
    KEY_NOT_SUPPORT,
    /** Option不支持(type)。 */
    OPTION_NOT_SUPPORT,
    /** 内部错误。 */
    INTERNAL_ERROR;

    private static final EnumEntries<ResultCode> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * 判断是否成功.
     *
     * @return true-成功
     */
    public final boolean isSuccess() {
        return this == SUCCESS;
    }

    @NotNull
    public static EnumEntries<ResultCode> getEntries() {
        return ENTRIES;
    }
}
