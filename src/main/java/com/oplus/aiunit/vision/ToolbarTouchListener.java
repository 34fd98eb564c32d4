package com.oplus.aiunit.vision;

import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipUIController;

/**
 * A touch on the rotate clip toolbar outside its buttons closes the ratio popup, as a touch on the
 * clip frame does; the toolbar itself still takes the touch.
 */
public final class ToolbarTouchListener implements View.OnTouchListener {
    public final EditorRotateClipUIController controller;

    public ToolbarTouchListener(EditorRotateClipUIController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            controller.dismissRatioPopup();
        }
        return false;
    }
}
