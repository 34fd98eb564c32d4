/*
 * Receives OCR outcomes for EditorEnhanceTextState and posts their handling onto the state's root
 * view. As a result, the follow-up work runs on that view's UI thread rather than on whatever
 * thread invoked the callback.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.supertext.SuperTextOcrCallback;
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap;
import com.oplus.gallery.pictureeditorpage.app.enhance.EditorEnhanceTextState;

public class EnhanceTextOcrCallback implements SuperTextOcrCallback {
    public final EditorEnhanceTextState state;

    public EnhanceTextOcrCallback(EditorEnhanceTextState editorEnhanceTextState) {
        this.state = editorEnhanceTextState;
    }

    @Override // com.oplus.gallery.business_lib.supertext.SuperTextOcrCallback
    public void onError(int errorCode) {
        EditorEnhanceTextState textState = this.state;
        String tempFileName = EditorEnhanceTextState.TEMP_FILE_NAME;
        // The error code is captured into the posted runnable, so it survives until the UI thread
        // runs it.
        textState.mRootView.post(new FocusScrollRunnable(this, errorCode, 12));
    }

    @Override // com.oplus.gallery.business_lib.supertext.SuperTextOcrCallback
    public void onSuccess(@NonNull AiUnitOcrResultWrap resultWrap) {
        EditorEnhanceTextState textState = this.state;
        String tempFileName = EditorEnhanceTextState.TEMP_FILE_NAME;
        // The result wrapper is handed to the posted runnable rather than processed here, off the
        // UI thread.
        textState.mRootView.post(new MultiActionRunnable(this, resultWrap, 21));
    }
}
