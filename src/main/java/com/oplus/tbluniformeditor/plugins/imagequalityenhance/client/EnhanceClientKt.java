/*
 * Converts an ImageQualityEnhancementResult into the local ImageQualityEnhanceResult by copying
 * its five fields.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance.client;

import com.oplus.aiunit.eraser.data.ImageQualityEnhancementResult;

import org.jetbrains.annotations.Nullable;

public final class EnhanceClientKt {
    @Nullable
    public static final ImageQualityEnhanceResult toLocalResult(@Nullable ImageQualityEnhancementResult result) {
        // A null input gives a null output, not an empty result.
        if (result == null) {
            return null;
        }
        // Arguments keep the constructor's order: bitmap, code, specific code, message, JSON
        // string.
        return new ImageQualityEnhanceResult(
                result.getBitmap(),
                result.getCode(),
                result.getSpecificCode(),
                result.getMsg(),
                result.getJsonStr()
        );
    }
}
