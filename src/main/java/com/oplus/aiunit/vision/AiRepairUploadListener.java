/*
 * Captures the begin and end times reported by an AiRepairEditor file request into a Long array
 * that the caller supplies. The download, error and success callbacks do nothing. uploadProgress
 * ignores its values.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photoeditor.editingvvm.repair.AiRepairEditor;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener;

import java.util.Objects;

public class AiRepairUploadListener implements OnFileRequestListener {
    /**
     * Shared with the creator, so the caller can read the times after the callback. It needs at
     * least two slots: index 0 gets the begin time and index 1 gets the end time. With fewer
     * slots, onGetBeginAndEndTime throws ArrayIndexOutOfBoundsException.
     */
    public final Long[] beginEndTimes;
    public final AiRepairEditor editor;

    public AiRepairUploadListener(AiRepairEditor aiRepairEditor, Long[] times) {
        this.editor = aiRepairEditor;
        this.beginEndTimes = times;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener
    public void downloadProgress(long current, long total, boolean finished) {
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener
    public void onError(int code, String message) {
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener
    public void onGetBeginAndEndTime(long beginTime, long endTime) {
        Long[] times = this.beginEndTimes;
        // Each call overwrites both slots, so the array holds only the most recent pair.
        times[0] = Long.valueOf(beginTime);
        times[1] = Long.valueOf(endTime);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener
    public void onSuccess() {
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnFileRequestListener
    public void uploadProgress(long current, long total, boolean finished) {
        AiRepairEditor aiRepairEditor = this.editor;
        System.currentTimeMillis();
        // Throws NullPointerException if the listener was built with a null editor.
        Objects.requireNonNull(aiRepairEditor);
    }
}
