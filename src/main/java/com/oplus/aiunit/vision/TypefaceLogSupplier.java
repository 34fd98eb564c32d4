/*
 * Supplier of typeface log text. Kind 0 reports reusing an existing typeface and any other kind
 * reports a newly created one.
 */
package com.oplus.aiunit.vision;

import java.util.function.Supplier;

public final class TypefaceLogSupplier implements Supplier {
    public final int kind;
    public final String key;
    public final boolean isTtc;

    /**
     * Parameters come in the order key, isTtc, kind.
     */
    public TypefaceLogSupplier(String key, boolean isTtc, int kind) {
        this.kind = kind;
        this.key = key;
        this.isTtc = isTtc;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "getAiMasterFontTypeFace-aiMaster, return exist typeface, key: " + this.key + ", isTTC: " + this.isTtc;
            default:
                return "getAiMasterFontTypeFace-aiMaster, create typeface successful, key: " + this.key + ", isTTC: " + this.isTtc;
        }
    }
}
