/*
 * Reuses ThreeGridFactory's grid types and medium sizing unchanged, overriding only the tag.
 */
package com.oplus.gallery.business_lib.seniorpicked.layout.gridfactory;

import org.jetbrains.annotations.NotNull;

public final class FourGridFactory extends ThreeGridFactory {

    @NotNull
    @Override
    public String getTag() {
        return "FourGridFactory";
    }
}
