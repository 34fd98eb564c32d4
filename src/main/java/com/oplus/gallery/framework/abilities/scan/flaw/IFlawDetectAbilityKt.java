/*
 * Holds one fixed list of all four FlawDetectType values, in the order dereflection, deblur,
 * passerby, image quality enhancement. The getter returns that same list instance.
 */
package com.oplus.gallery.framework.abilities.scan.flaw;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class IFlawDetectAbilityKt {

    @NotNull
    public static final List<FlawDetectType> ALL_DETECT_ITEMS = CollectionsKt.listOf(FlawDetectType.DEREFLECTION, FlawDetectType.DEBLUR, FlawDetectType.PASSERBY, FlawDetectType.IMAGE_QUALITY_ENHANCE);

    @NotNull
    public static final List<FlawDetectType> getALL_DETECT_ITEMS() {
        return ALL_DETECT_ITEMS;
    }
}
