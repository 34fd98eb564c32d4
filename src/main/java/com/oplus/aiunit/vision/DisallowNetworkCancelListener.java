/*
 * Cancel listener for editor dialogs. It dismisses the dialog and then tells the EditorBaseState
 * that the user declined either opening the network or using mobile data. In the mobile-data case
 * it also refreshes the UI controller's list adapter when one exists.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;

/**
 * On cancel, dismisses the dialog and disallows the network (kind 0) or the mobile data.
 */
public final class DisallowNetworkCancelListener implements DialogInterface.OnCancelListener {
    public final EditorBaseState state;

    public final int kind;

    public DisallowNetworkCancelListener(final EditorBaseState state, final int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Only kind 0 takes the network path; every other value takes the mobile-data path.
        switch (kind) {
            case 0:
                dialog.dismiss();
                state.onDisallowOpenNetwork();
                break;
            default: {
                dialog.dismiss();
                state.onDisallowUseMobileData();
                // A null controller or adapter is only logged, and the refresh is skipped without
                // an exception.
                final EditorBaseUIController uiController = state.getUIController();
                if (uiController == null) {
                    GLog.e("EditorBaseState", "controller is null!");
                } else {
                    final RecyclerView.Adapter adapter = uiController.getAdapter();
                    if (adapter == null) {
                        GLog.e("EditorBaseState", "adapter is null!");
                    } else {
                        // Rebinds all list items so they reflect the refused mobile data.
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
}
