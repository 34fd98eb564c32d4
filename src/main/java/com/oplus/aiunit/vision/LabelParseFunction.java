/*
 * Kotlin zero-argument function that captures a label type, a timestamp, a flag and a count. When
 * invoked, it returns whatever LabelLocalParser.getLoadDicFromDBLog yields for those four values.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;

import kotlin.jvm.functions.Function0;

public final class LabelParseFunction implements Function0 {
    public final long timestamp;
    public final boolean flag;
    public final int kind;
    public final int labelType;
    public final int count;

    public LabelParseFunction(int labelType, long timestamp, boolean flag, int count, int kind) {
        this.kind = kind;
        this.labelType = labelType;
        this.timestamp = timestamp;
        this.flag = flag;
        this.count = count;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every kind value reaches the single default branch, so the kind field never changes the
        // result.
        switch (this.kind) {
            default:
                return LabelLocalParser.getLoadDicFromDBLog(this.labelType, this.timestamp, this.flag, this.count);
        }
    }
}
