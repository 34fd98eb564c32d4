/*
 * Handles the result of a repair request. On failure or success it first releases the editor, then
 * passes either a failure code and message or the result bitmap to the listener proxy. For code
 * 399, the code handed to the proxy is the one returned by refreshProtocolConfig, not the code
 * received.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.repair.AiRepairEditor;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListenerProxy;

/**
 * Releases the editor and passes the repair result to the listener proxy.
 */
public class AiRepairResultCallback implements AppResultCallback {
    public final AiRepairEditor editor;

    public final OnRepairListenerProxy proxy;

    /**
     * AiRepairResultCallback
     *
     * @param editor the editor
     * @param proxy  the proxy
     */
    public AiRepairResultCallback(final AiRepairEditor editor, final OnRepairListenerProxy proxy) {
        this.editor = editor;
        this.proxy = proxy;
    }

    @Override
    public void onFailed(int code, final String message) {
        // The editor is released before the code is checked, so it is released on every failure
        // path, including the 399 refresh.
        editor.release();
        // 399: the key has expired
        if (code == 399) {
            GLog.e("AiRepairEditor", "onSuccess, requestRepair, Key expired!");
            // The returned value replaces code, so the proxy's onFail sees the refreshed code
            // while message stays unchanged.
            code = AiRepairEditor.refreshProtocolConfig(editor, code, message);
        } else {
            GLog.e("AiRepairEditor", "onFailed, requestRepair, code=" + code + ", msg=" + message);
        }
        this.proxy.onFail(code, message);
    }

    @Override
    public void onSuccess(final Object data) {
        // The success data must be a Bitmap; any other type makes this cast throw before the
        // editor is released.
        final Bitmap afterBmp = (Bitmap) data;
        editor.release();

        final long currentTime = System.currentTimeMillis();
        this.proxy.onFinish(afterBmp);
    }
}
