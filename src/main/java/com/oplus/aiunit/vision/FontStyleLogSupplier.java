/*
 * Builds a font-style log message only when get is called, labelling the number as a TTC index for
 * type 0 and as a font weight for any other type.
 */
package com.oplus.aiunit.vision;

import java.util.function.Supplier;

public final class FontStyleLogSupplier implements Supplier {
    public final int type;
    public final int value;

    /**
     * The first argument is the value and the second is the type, so (700, 1) yields
     * "processTextFontStyle fontWeight: 700".
     */
    public FontStyleLogSupplier(int i, int i2) {
        this.type = i2;
        this.value = i;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "processTextFontStyle ttcIndex: " + this.value;
            default:
                return "processTextFontStyle fontWeight: " + this.value;
        }
    }
}
