/*
 * Variant of the enhance strategy with its own strategy resource id and a fixed page level of 0.
 * Sections and flags are inherited unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance;

import com.oplus.gallery.photoeditor.R;

public final class ImageQualityEnhanceSpecificStrategy extends ImageQualityEnhanceStrategy {
    public final int strategyId = R.id.strategy_specific_image_quality_enhance;

    @Override
    public int getStrategyID() {
        return strategyId;
    }

    @Override
    public int getPageLevel() {
        return 0;
    }
}
