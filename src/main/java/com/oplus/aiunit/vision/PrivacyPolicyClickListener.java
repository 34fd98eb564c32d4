package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.settingpage.PrivacyPolicyFullSystemLink;
import com.oplus.gallery.settingpage.PrivacyPolicyFullSystemLinkEnd;
import com.oplus.gallery.settingpage.PrivacyPolicyLinkBody;
import com.oplus.gallery.settingpage.PrivacyPolicyViewContentImpl;
import com.oplus.gallery.settingpage.PrivacyStatementDownloadLinkBody;

/**
 * One click listener for four privacy links. Mode 0 goes to the full system link, 1 to its end, 2
 * to the policy body, and any other value to the statement download link. Each handler receives
 * the content and the clicked view.
 */
public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacyPolicyViewContentImpl content;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PrivacyPolicyFullSystemLink.onClick(this.content, view);
                return;
            case 1:
                PrivacyPolicyFullSystemLinkEnd.onClick(this.content, view);
                return;
            case 2:
                PrivacyPolicyLinkBody.onClick(this.content, view);
                return;
            default:
                PrivacyStatementDownloadLinkBody.onClick(this.content, view);
                return;
        }
    }

    public PrivacyPolicyClickListener(PrivacyPolicyViewContentImpl privacyPolicyViewContentImpl, int i) {
        this.mode = i;
        this.content = privacyPolicyViewContentImpl;
    }
}
