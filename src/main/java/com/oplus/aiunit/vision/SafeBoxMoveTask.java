/*
 * Runnable that reports a completed move to the safe box: it records a result_success result on
 * the MoveToSafeBoxOperation, with the given map and a success tracking result.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.menuoperation.item.MoveToSafeBoxOperation;
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation;

import java.util.HashMap;

public final class SafeBoxMoveTask implements Runnable {
    public final MoveToSafeBoxOperation operation;
    public final int taskKind;
    public final HashMap map;

    public SafeBoxMoveTask(MoveToSafeBoxOperation moveToSafeBoxOperation, HashMap map, int taskKind) {
        this.taskKind = taskKind;
        this.operation = moveToSafeBoxOperation;
        this.map = map;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every taskKind reaches the default branch, so the kind does not change what is reported.
        switch (this.taskKind) {
            default:
                this.operation.setResult("result_success", this.map, new MenuOperation.TrackResult("success", null), false);
                return;
        }
    }
}
