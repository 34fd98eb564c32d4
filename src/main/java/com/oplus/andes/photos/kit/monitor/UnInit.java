/*
 * Inner status for the not-initialized case, passing 303001 and its description to StatusInner.
 */
package com.oplus.andes.photos.kit.monitor;

/**
 * 未初始化
 */
public final class UnInit extends StatusInner {

    @org.jetbrains.annotations.NotNull
    public static final UnInit INSTANCE = new UnInit();

    public UnInit() {
        super(303001, "未初始化");
    }

}
