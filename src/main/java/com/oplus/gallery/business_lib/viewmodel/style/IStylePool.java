/*
 * Declares a pool that stores StyleData by StyleType and returns a non-null style for each type.
 */
package com.oplus.gallery.business_lib.viewmodel.style;

import com.oplus.gallery.standard_lib.graphics.StyleData;

import org.jetbrains.annotations.NotNull;

public interface IStylePool
{
    void addStyle(@NotNull StyleType styleType, @NotNull StyleData style);

    void clearAllStyle();

    @NotNull
    StyleData getStyle(@NotNull StyleType styleType);
}
