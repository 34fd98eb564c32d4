/*
 * Builds a log message only when get is called, so the string concatenation is skipped if the
 * message is never requested.
 */
package com.oplus.aiunit.vision;

import java.util.function.Supplier;

public final class MasterWatermarkLogMessageSupplier implements Supplier {

    public final int type;

    public final String value;

    public MasterWatermarkLogMessageSupplier(String str, int type) {
        this.type = type;
        this.value = str;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Type 0 labels the value as a country code, 1 as a city code, and any other type as a
        // font file path.
        switch (this.type) {
            case 0:
                return "isOverGeographicalScope, countryCode: " + this.value;
            case 1:
                return "isOverGeographicalScope, cityCode: " + this.value;
            default:
                return "processTextFontStyle, fontFilePath: " + this.value;
        }
    }
}
