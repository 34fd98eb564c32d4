/*
 * Stops a thread-pool job on cancel by interrupting the thread given at construction; any
 * exception from the interrupt is logged under the AiRepairEditor tag instead of being thrown.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.repair.AiRepairEditor;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

public class AiRepairCancelListener implements ThreadPool.CancelListener {

    public final Thread thread;

    public AiRepairCancelListener(AiRepairEditor aiRepairEditor, Thread thread) {
        this.thread = thread;
    }

    @Override
    public void onCancel() {
        try {
            thread.interrupt();
        } catch (Exception exc) {
            GLog.e("AiRepairEditor", "onCancel", exc);
        }
    }
}
