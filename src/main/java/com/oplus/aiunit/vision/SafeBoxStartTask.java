package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.menuoperation.item.MoveAlbumToSafeBoxOperation;
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation;

import java.util.HashMap;

public final class SafeBoxStartTask implements Runnable {

    public final int kind;
    public final MoveAlbumToSafeBoxOperation operation;
    public final HashMap params;

    public SafeBoxStartTask(MoveAlbumToSafeBoxOperation moveAlbumToSafeBoxOperation, HashMap hashMap, int kind) {
        this.kind = kind;
        this.operation = moveAlbumToSafeBoxOperation;
        this.params = hashMap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            default:
                // Uses key "result_success" and a TrackResult with a null second argument; params
                // is the same map object given to the constructor.
                this.operation.setResult("result_success", this.params, new MenuOperation.TrackResult("success", null), false);
                return;
        }
    }
}
