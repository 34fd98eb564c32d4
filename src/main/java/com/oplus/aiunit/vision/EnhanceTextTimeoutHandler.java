/*
 * Handler bound to the supplied looper that reacts to one message code for the text enhancement
 * state. When that message arrives, it dismisses the loading dialog, logs an error and shows a
 * short failure toast.
 */
package com.oplus.aiunit.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

public class EnhanceTextTimeoutHandler extends Handler {

    public final EditorEnhanceTextState state;

    public EnhanceTextTimeoutHandler(EditorEnhanceTextState state, Looper looper) {
        super(looper);
        this.state = state;
    }

    /**
     * Runs on the looper's thread, and messages with any other what value are ignored.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        // what == 1: network timeout
        if (msg.what == 1) {
            EditorEnhanceTextState.dismissLoadingDialog(state);
            GLog.e("EditorEnhanceTextState", "ocr, MSG_NETWORK_TIMEOUT NETWORK_WAITING_TIME = 10000");
            ToastUtil.showShortToast(R.string.picture3d_enhance_text_detect_fail);
        }
    }
}
