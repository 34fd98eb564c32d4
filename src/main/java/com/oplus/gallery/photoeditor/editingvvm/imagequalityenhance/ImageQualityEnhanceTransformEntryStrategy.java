/*
 * Variant of the enhance strategy with its own strategy id and a page level stored in a field.
 * Sections and flags come unchanged from the parent.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance;

import com.oplus.gallery.photoeditor.R;

/**
 * the current page level is 2.
 */
public final class ImageQualityEnhanceTransformEntryStrategy extends ImageQualityEnhanceStrategy {
    public final int strategyId = R.id.strategy_image_quality_enhance_transform_entry;

    public final int pageLevel = 2;

    @Override
    public int getPageLevel() {
        return pageLevel;
    }

    @Override
    public int getStrategyID() {
        return strategyId;
    }
}
