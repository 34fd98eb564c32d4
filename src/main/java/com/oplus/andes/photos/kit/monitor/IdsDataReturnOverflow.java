/*
 * Shared StatusInner singleton reporting that the buffer for returned IDS data is too small.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: IDS数据返回空间不足
 **/
public final class IdsDataReturnOverflow extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final IdsDataReturnOverflow INSTANCE = new IdsDataReturnOverflow();

    /**
     * 构造
     */
    public IdsDataReturnOverflow() {
        // The code and message are constants, so every instance reports the same status.
        super(0x49F9B, "IDS数据返回空间不足");
    }
}
