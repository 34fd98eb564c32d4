/*
 * Click handler for clickable text spans in an export-permission dialog: a kind fixed at
 * construction decides whether a click dismisses the dialog or opens the privacy-policy or
 * user-agreement page, general or regional, each through a static method on the manager.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.permission.ExportPermissionManager;
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams;

public final class ExportPermissionSpanListener implements SpanParams.OnSpanClickListener {
    /**
     * 0 dismisses, 1 opens the privacy policy, 2 the user agreement, 3 the regional privacy
     * policy; 4 and any other value open the regional user agreement.
     */
    public final int kind;
    public final ExportPermissionManager manager;

    public ExportPermissionSpanListener(ExportPermissionManager exportPermissionManager, int kind) {
        this.kind = kind;
        this.manager = exportPermissionManager;
    }

    @Override // com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams.OnSpanClickListener
    public final void onSpanClick() {
        switch (this.kind) {
            case 0:
                ExportPermissionManager.dismissDialog(this.manager);
                return;
            case 1:
                ExportPermissionManager.startPrivacyPolicyPage(this.manager);
                return;
            case 2:
                ExportPermissionManager.startUserAgreementPage(this.manager);
                return;
            case 3:
                ExportPermissionManager.startPrivacyPolicyPageRegional(this.manager);
                return;
            default:
                ExportPermissionManager.startUserAgreementPageRegional(this.manager);
                return;
        }
    }
}
