/*
 * Privacy-watermark variant of WatermarkStrategy. It inherits the base section list, touch, scroll
 * and effect settings, and overrides only the ID, the name resource, the cancel dialog flag, the
 * watermark hiding flag and the page level.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark;

import com.oplus.gallery.photoeditor.R;

public final class PrivacyWatermarkStrategy extends WatermarkStrategy {
    /**
     * Only the getters report these values; the inherited public fields such as strategyId and
     * pageLevel keep the base class values.
     */
    public final int privacyStrategyId = R.id.strategy_privacy_watermark;
    public final int privacyStrategyNameRes = R.string.picture_editor_privacy_watermark;
    public final boolean showDialogWhenCancel = true;

    @Override
    public boolean getShowDialogWhenCancel() {
        return showDialogWhenCancel;
    }

    @Override
    public int getStrategyID() {
        return privacyStrategyId;
    }

    @Override
    public int getStrategyNameRes() {
        return privacyStrategyNameRes;
    }

    @Override
    public boolean getNeedHideWatermark() {
        return false;
    }

    @Override
    public int getPageLevel() {
        return 0;
    }
}
