/*
 * Records tracking events for the user's answer to the AI repair abnormal-state dialog, with
 * agreeing and refusing each sending their own events.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.ui.dialog.authoring.DialogListener;
import com.oplus.gallery.pictureeditorpage.app.airepair.common.AiRepairPreCheck;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;

/**
 * AI修复异常弹窗的埋点监听器
 */
public class AiRepairMobileDataDialogListener implements DialogListener {
    /**
     * 构造函数
     *
     * @param preCheck 检查
     */
    public AiRepairMobileDataDialogListener(AiRepairPreCheck preCheck) {
    }

    @Override
    public void onAgree() {
        // Agreeing records two repair actions, a click and a page event, where refusing records
        // only a sub-click for the same page tag.
        PictureEditTrackHelper.addAIRepairAction("toast_abnormal_click", "3");
        PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page1", "2");
    }

    @Override
    public void onRefuse() {
        PictureEditTrackHelper.trackAiRepairSubClick("toast_abnormal_page1", "2");
    }
}
