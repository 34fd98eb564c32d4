/*
 * Records an AI repair tracking action when the user answers a dialog; onAgree and onRefuse pass
 * the same event name and value to addAIRepairAction, so both answers are logged the same way.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.ui.dialog.authoring.DialogListener;
import com.oplus.gallery.pictureeditorpage.app.airepair.common.AiRepairPreCheck;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;

public class AiRepairDialogListener implements DialogListener {
    public AiRepairDialogListener(AiRepairPreCheck aiRepairPreCheck) {
    }

    @Override
    public void onAgree() {
        PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page1", "1");
    }

    @Override
    public void onRefuse() {
        PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page1", "1");
    }
}
