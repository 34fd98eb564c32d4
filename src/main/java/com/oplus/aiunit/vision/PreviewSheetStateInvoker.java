/*
 * One-argument callback bound to a preview sheet that passes a Boolean to its editor state. Mode 0
 * reports a face detection result. Any other mode refreshes the Olive state, but only when the
 * current editor state is an EditorPreviewState. Always returns null to the Function1 caller.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewState;
import com.oplus.gallery.pictureeditorpage.app.preview.PreviewSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import kotlin.jvm.functions.Function1;

public final class PreviewSheetStateInvoker implements Function1 {
    public final int mode;
    public final PreviewSheet sheet;

    public PreviewSheetStateInvoker(PreviewSheet previewSheet, int mode) {
        this.mode = mode;
        this.sheet = previewSheet;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                Sheet previewSheet = this.sheet;
                // The argument must be a Boolean; any other type throws ClassCastException.
                Boolean detected = (Boolean) obj;
                previewSheet.mEditorBase.onFaceDetected(detected);
                return null;
            }
            default: {
                Sheet previewSheet = this.sheet;
                Boolean enabled = (Boolean) obj;
                EditorBaseState editorBaseState = previewSheet.mEditorBase;
                // Editor states of other types ignore the value without any effect.
                if (editorBaseState instanceof EditorPreviewState) {
                    ((EditorPreviewState) editorBaseState).refreshOliveState(enabled);
                }
                return null;
            }
        }
    }
}
