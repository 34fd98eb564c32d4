/*
 * Routes AI repair results back to an AiRepairSheet. A failure shows the repair dialog whatever
 * the error code or message, and a finish resets the repair, ignoring the result data.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener;
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet;

/**
 * Listener adapter for ai repair.
 */
public class RepairListenerAdapter implements OnRepairListener {
    public final AiRepairSheet sheet;

    public RepairListenerAdapter(AiRepairSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        sheet.showRepairDialog();
    }

    @Override
    public void onFinish(Object data) {
        sheet.resetRepair();
    }
}
