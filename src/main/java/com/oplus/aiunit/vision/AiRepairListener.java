/*
 * Passes repair callbacks to an AiRepairSheet. A finished result is cast to a Bitmap and handed to
 * the sheet. Any failure, whatever its code or message, makes the sheet request a network repair
 * instead.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener;
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet;

public class AiRepairListener implements OnRepairListener {
    public final AiRepairSheet sheet;

    public AiRepairListener(AiRepairSheet sheet) {
        this.sheet = sheet;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener
    public void onFinish(Object res) {
        // The result must be a Bitmap or null; any other type throws ClassCastException at this
        // cast.
        this.sheet.handleRepairResult((Bitmap) res);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener
    public void onFail(int code, String message) {
        // The code and message are dropped, so every failure takes the same network path.
        this.sheet.requestNetworkRepair();
    }
}
