/*
 * Deprecated cache-key contract: implementers supply key bytes and a CacheType; the printable form
 * is an empty string unless overridden.
 */
package com.oplus.gallery.business_lib.cache;

import kotlin.ReplaceWith;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(
        message = "过时了，后续不对业务开放，仅业务内部使用，待改造",
        replaceWith = @ReplaceWith(expression = "使用缓存能力 ICachingAbility 替代", imports = {})
)
public interface MediaCacheKey {
    @NotNull
    byte[] buildKey();
    @NotNull
    CacheType getCacheType();

    @NotNull
    default String getPrintableKey() {
        return "";
    }
}
