/*
 * Handles the buttons of an editor state's network-permission dialogs, with the action chosen by
 * the type fixed at construction. Each branch dismisses the dialog and calls the matching allow or
 * disallow callback on the state. The allow branches also record the choice in
 * NetworkPermissionManager, either opening the network or allowing downloads on mobile data.
 */
package com.oplus.aiunit.vision;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;

public final class NetworkDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final EditorBaseState state;

    public NetworkDialogClickListener(EditorBaseState editorBaseState, int type) {
        this.type = type;
        this.state = editorBaseState;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                EditorBaseState editorBaseState = this.state;
                // The permission is stored before the dialog is dismissed, so the setting is
                // already in place when onAllowOpenNetwork runs.
                NetworkPermissionManager.setUseOpenNetwork(true);
                dialogInterface.dismiss();
                editorBaseState.onAllowOpenNetwork();
                return;
            case 1:
                EditorBaseState editorBaseState2 = this.state;
                dialogInterface.dismiss();
                editorBaseState2.onDisallowOpenNetwork();
                return;
            // Here the dialog is dismissed before the mobile-data permission is stored, unlike
            // type 0.
            case 2:
                EditorBaseState editorBaseState3 = this.state;
                dialogInterface.dismiss();
                NetworkPermissionManager.setAllowDownloadOnMobile(true);
                editorBaseState3.onAllowUseMobileData();
                return;
            case 3:
                EditorBaseState editorBaseState4 = this.state;
                dialogInterface.dismiss();
                editorBaseState4.onDisallowUseMobileData();
                // Only this branch refreshes the adapter after mobile data is declined; a missing
                // controller or adapter is logged and the refresh is skipped.
                EditorBaseUIController uIController = editorBaseState4.getUIController();
                if (uIController == null) {
                    GLog.e("EditorBaseState", "controller is null!");
                    return;
                }
                RecyclerView.Adapter adapter = uIController.getAdapter();
                if (adapter == null) {
                    GLog.e("EditorBaseState", "adapter is null!");
                    return;
                } else {
                    adapter.notifyDataSetChanged();
                    return;
                }
            // Same steps as type 2.
            case 4:
                EditorBaseState editorBaseState5 = this.state;
                dialogInterface.dismiss();
                NetworkPermissionManager.setAllowDownloadOnMobile(true);
                editorBaseState5.onAllowUseMobileData();
                return;
            // Types 5 and above, and any negative type, decline mobile data like type 3 but
            // without the adapter refresh.
            default:
                EditorBaseState editorBaseState6 = this.state;
                dialogInterface.dismiss();
                editorBaseState6.onDisallowUseMobileData();
                return;
        }
    }
}
