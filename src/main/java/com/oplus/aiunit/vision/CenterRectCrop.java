/*
 * Stateless crop-parameter marker used through its single shared INSTANCE. Its toString returns a
 * fixed name.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams;

import org.jetbrains.annotations.NotNull;

public final class CenterRectCrop extends CropParams {
    @NotNull
    public static final CenterRectCrop INSTANCE = new CenterRectCrop();

    @Override
    @NotNull
    public String toString() {
        return "CenterRectCrop";
    }
}
