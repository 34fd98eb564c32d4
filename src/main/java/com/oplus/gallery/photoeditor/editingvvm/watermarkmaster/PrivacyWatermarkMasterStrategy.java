/*
 * Privacy watermark variant of WatermarkMasterStrategy. It keeps the parent's section list and its
 * touch and scroll settings. It changes the id and title, lowers the page level from 1 to 0, shows
 * a dialog on cancel and asks for the watermark to be hidden.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster;

import com.oplus.gallery.photoeditor.R;

/**
 * 隐私水印
 */
public final class PrivacyWatermarkMasterStrategy extends WatermarkMasterStrategy {

    /**
     * 标识当前所处的是哪个Strategy
     */
    public final int privacyStrategyId = R.id.strategy_privacy_watermark_master;

    @Override
    public int getStrategyID() {
        // The parent's strategyId field still exists but is no longer returned by this getter.
        return privacyStrategyId;
    }

    /**
     * 标题名称
     */
    public final int privacyStrategyNameRes = R.string.picture_editor_privacy_watermark;

    @Override
    public int getStrategyNameRes() {
        return privacyStrategyNameRes;
    }

    /**
     * 界面所处的层级
     */
    @Override
    public int getPageLevel() {
        // Fixed at 0, overriding the parent's level 1.
        return 0;
    }

    /**
     * 是否取消时显示弹窗
     */
    public final boolean showDialogWhenCancel = true;

    @Override
    public boolean getShowDialogWhenCancel() {
        return showDialogWhenCancel;
    }

    /**
     * 是否需要隐藏水印
     */
    public final boolean needHideWatermark = true;

    @Override
    public boolean getNeedHideWatermark() {
        return needHideWatermark;
    }
}
