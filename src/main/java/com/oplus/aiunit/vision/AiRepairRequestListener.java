/*
 * Receives the callbacks of an AI repair file request. Error, progress and success events are only
 * logged. The one piece of state it changes is the caller-supplied time array, which
 * onGetBeginAndEndTime fills so the caller can read the begin and end times once the request
 * reports them.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.repair.AiRepairEditor;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener;

public class AiRepairRequestListener implements OnFileRequestListener {

    public final AiRepairEditor mEditor;

    /**
     * Shared with the caller, so it must hold at least two slots: index 0 takes the begin time and
     * index 1 the end time.
     */
    public final Long[] mTimeRange;

    public AiRepairRequestListener(AiRepairEditor editor, Long[] timeRange) {
        this.mEditor = editor;
        this.mTimeRange = timeRange;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        GLog.d("AiRepairEditor", "onError, requestRepair, errorCode=" + errorCode + ",msg=" + errorMsg);
    }

    @Override
    public void downloadProgress(long progress, long total, boolean isComplete) {
        // Progress values are ignored here, and a line is logged only once the transfer completes.
        if (isComplete) {
            GLog.d("AiRepairEditor", "downloadProgress, requestRepair done!");
        }
    }

    @Override
    public void uploadProgress(long progress, long total, boolean isComplete) {
        if (isComplete) {
            System.currentTimeMillis();
            GLog.d("AiRepairEditor", "uploadProgress, requestRepair done!");
        }
    }

    @Override
    public void onSuccess() {
        GLog.d("AiRepairEditor", "onSuccess, requestRepair");
    }

    @Override
    public void onGetBeginAndEndTime(long begin, long end) {
        mTimeRange[0] = begin;
        mTimeRange[1] = end;
    }
}
