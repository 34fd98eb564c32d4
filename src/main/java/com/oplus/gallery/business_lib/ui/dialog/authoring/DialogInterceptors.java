/*
 * Holds integer codes for each dialog or toast type, namely 0 to 4 and 8, plus one shared
 * instance. The class holds no other state.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring;

import org.jetbrains.annotations.NotNull;

public final class DialogInterceptors {

    /**
     * 隐私政策
     */
    public static final int PRIVACY_DIALOG_TYPE = 0;

    /**
     * 无网开启网络
     */
    public static final int NETWORK_ENABLE_DIALOG_TYPE = 1;

    /**
     * 无网Toast
     */
    public static final int NO_NET_TOAST_TYPE = 2;

    /**
     * 移动网络警告
     */
    public static final int MOBILE_WARN_DIALOG_TYPE = 3;

    /**
     * 用户协议
     */
    public static final int USER_AGREEMENT_TYPE = 4;

    /**
     * 图片大小订制化Toast
     */
    public static final int IMAGE_SIZE_TOAST_TYPE = 8;

    /**
     * Created once when the class loads; the class has no instance members to use through it.
     */
    @NotNull
    public static final DialogInterceptors INSTANCE = new DialogInterceptors();
}
