/*
 * Performs one of three actions on the accepted object, chosen by kind. Kinds 0 and 1 treat it as
 * a detection callback and report an all-fail or a one-fail result with the stored text, code and
 * config. Any other kind treats it as an animator. In that case the stored objects are a mosaic
 * editor controller and toolbar layout params, and the code resyncs the toolbar offset and drops a
 * trailing disabled menu item. first and second are untyped, so each kind needs the constructor to
 * have stored the matching types.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;
import android.widget.RelativeLayout;

import com.oplus.aiunit.core.callback.DetectStateCallback;
import com.oplus.aiunit.core.data.AIConfig;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController;

import java.util.List;
import java.util.function.Consumer;

public final class ResultDispatcher implements Consumer {

    public final Object first;
    public final int kind;

    public final Object second;

    public final int third;

    /**
     * The parameter order is (first, third, second, kind), which differs from the field order.
     */
    public ResultDispatcher(Object first, int third, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object outinterface) {
        int i = this.kind;
        // third is the integer code for the callbacks. In the editor case it is the offset to
        // compare with the controller's current one.
        int value = this.third;
        switch (i) {
            case 0:
                String firstText = (String) this.first;
                String secondText = (String) this.second;
                ((DetectStateCallback) outinterface).onAllFail(firstText, value, secondText);
                return;
            case 1:
                AIConfig config = (AIConfig) this.second;
                String text = (String) this.first;
                ((DetectStateCallback) outinterface).onOneFail(config, value, text);
                return;
            default:
                EditorMosaicUIController editorMosaicUIController = (EditorMosaicUIController) this.first;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.second;
                Animator animator = (Animator) outinterface;
                int privacyLayoutOffset = editorMosaicUIController.getPrivacyLayoutOffset();
                // Layout changes only when the offsets differ. In landscape the new offset becomes
                // topMargin, and otherwise it becomes marginStart.
                if (value != privacyLayoutOffset) {
                    editorMosaicUIController.updateListLayoutRule();
                    if (editorMosaicUIController.mIsLandscape) {
                        layoutParams.topMargin = privacyLayoutOffset;
                    } else {
                        layoutParams.setMarginStart(privacyLayoutOffset);
                    }
                    editorMosaicUIController.mToolbarLayout.requestLayout();
                }
                List<EditorMenuItemViewData> data = editorMosaicUIController.mMenuAdapter.getData();
                // size is the last index. The isEmpty check runs first, so get is never called
                // with -1.
                int size = data.size() - 1;
                // Only the last item is checked, so at most one disabled item is removed per call.
                // For example, with four items and the last one disabled, index 3 is removed and
                // the adapter is notified for position 3.
                if (!data.isEmpty() && !data.get(size).isEnable()) {
                    data.remove(size);
                    editorMosaicUIController.mMenuAdapter.notifyItemRemoved(size);
                    return;
                }
                return;
        }
    }

    /**
     * A shortcut for kind 1 (one-fail), taking the config, the code and the text.
     */
    public ResultDispatcher(AIConfig config, int third, String text) {
        this.kind = 1;
        this.second = config;
        this.third = third;
        this.first = text;
    }
}
