/*
 * Declares two thumbnail quality choices as default methods that delegate to the static helpers in
 * DefaultImpls, so an implementer may override either one and keep the other. Unless overridden,
 * content thumbnails use HIGH_DEFINITION and render thumbnails use STANDARD_DEFINITION.
 */
package com.oplus.gallery.foundation.liftandshift.common;

import org.jetbrains.annotations.NotNull;

/**
 * ILnSFeature
 */
public interface ILnSFeature {
    /**
     * 适配类型选择
     */
    public default @NotNull ThumbImageType getContentThumbImageType() {
        return DefaultImpls.getContentThumbImageType(this);
    }

    /**
     * 缓存图片的质量定义
     */
    @NotNull
    public default ThumbImageType getRenderThumbImageType() {
        // Passes this instance to the static helper, which returns a constant regardless of which
        // feature it receives.
        return DefaultImpls.getRenderThumbImageType(this);
    }

    /**
     * Default impls
     */
    final class DefaultImpls {
        /**
         * 适配类型选择
         */
        @NotNull
        public static ThumbImageType getContentThumbImageType(@NotNull ILnSFeature feature) {
            return ThumbImageType.HIGH_DEFINITION;
        }

        /**
         * 缓存图片的质量定义
         */
        @NotNull
        public static ThumbImageType getRenderThumbImageType(@NotNull ILnSFeature feature) {
            return ThumbImageType.STANDARD_DEFINITION;
        }
    }
}
