package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent;
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;

import kotlin.jvm.functions.Function0;

/**
 * Builds a log message only when invoked, so nothing is concatenated until a caller asks for it.
 */
public final class ObjectFlagLogMessageSupplier implements Function0 {
    public final Object value;
    public final boolean flag;
    public final int kind;

    public ObjectFlagLogMessageSupplier(Object iMonitorEntity, boolean z, int i) {
        this.kind = i;
        this.value = iMonitorEntity;
        this.flag = z;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // kind 0 requires value to be a MonitorEvent; any other kind requires an
        // EditorResultState, or the cast throws.
        switch (this.kind) {
            case 0:
                Object obj = FaceScanner.dataLock;
                return "onMonitorRecord, event = " + ((MonitorEvent) this.value).toString() + ", reachThreshold = " + this.flag;
            default:
                return "<TracingPipeline> [notifyEditorResultState] resultState:" + ((EditorResultState) this.value) + " , changeScope = " + this.flag;
        }
    }
}
