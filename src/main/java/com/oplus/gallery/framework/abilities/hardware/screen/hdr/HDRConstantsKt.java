/*
 * Defines two public string constants naming the local HDR metadata and the local HDR linear mask.
 */
package com.oplus.gallery.framework.abilities.hardware.screen.hdr;

import org.jetbrains.annotations.NotNull;

/**
 * 局部 Hdr 使用的名称常量
 */
public final class HDRConstantsKt {
    @NotNull
    public static final String NAME_LOCAL_HDR_META_DATA = "local.hdr.meta.data";
    @NotNull
    public static final String NAME_LOCAL_HDR_LINEAR_MASK = "local.hdr.linear.mask";
}
