/*
 * Four startup source codes written in hex, running from DEFAULT at 0 up to SEARCH at 3, with MAIN
 * and SHARE in between. INSTANCE is a shared object.
 */
package com.oplus.gallery.business_lib.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 启动相册来源
 */
public final class StartupConstant {
    @NotNull
    public static final StartupConstant INSTANCE = new StartupConstant();

    public static final int DEFAULT = 0x0000;
    public static final int MAIN = 0x0001;
    public static final int SHARE = 0x0002;
    public static final int SEARCH = 0x0003;
}
