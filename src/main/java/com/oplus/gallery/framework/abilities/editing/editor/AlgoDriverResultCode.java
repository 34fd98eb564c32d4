/*
 * Integer result codes for algorithm drivers: zero means success and minus one means failure.
 * INSTANCE is a stateless shared holder.
 */
package com.oplus.gallery.framework.abilities.editing.editor;

import org.jetbrains.annotations.NotNull;

public final class AlgoDriverResultCode {
    public static final int RESULT_SUCCESS = 0;// 成功
    public static final int RESULT_FAIL = -1;// 失败

    @NotNull
    public static final AlgoDriverResultCode INSTANCE = new AlgoDriverResultCode();
}
