/*
 * ToIntFunction whose mode picks the conversion. Mode 0 reads an AnalyzedTerm's character
 * position, mode 1 converts an Integer through LabelDictionary.convertCloudId, and any other mode
 * uses convertCloudIdToLocalId. The three shared constants cover these modes.
 */
package com.oplus.aiunit.vision;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;

import java.util.function.ToIntFunction;

/**
 * Maps analyzed terms and label ids to int values.
 */
public final class LabelIdMapper implements ToIntFunction {
    public static final LabelIdMapper CLOUD_ID = new LabelIdMapper(1);
    public static final LabelIdMapper LOCAL_ID = new LabelIdMapper(2);
    public static final LabelIdMapper CHARACTER_POS = new LabelIdMapper(0);

    public final int mode;

    public LabelIdMapper(int mode) {
        this.mode = mode;
    }

    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        switch (mode) {
            case 0:
                // The argument is cast to the type its mode expects, so passing the wrong object
                // throws ClassCastException.
                return ((AnalyzedTerm) obj).getCharacterPos();
            case 1:
                return LabelDictionary.convertCloudId((Integer) obj);
            default:
                return LabelDictionary.convertCloudIdToLocalId((Integer) obj);
        }
    }
}
