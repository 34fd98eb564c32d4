/*
 * Click listener for the privacy policy content view that forwards taps to that view's JavaScript
 * interface.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.settingpage.PrivacyPolicyViewContentImpl;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final int mode;
    public final PrivacyPolicyViewContentImpl content;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Modes 0, 1 and 2 all open the system privacy policy; any other mode, for example 3,
        // starts a download through the same interface, which is fetched anew on every click.
        switch (this.mode) {
            case 0:
                this.content.getPrivacyPolicyJavascriptInterface().goToSystemPrivacyPolicy();
                return;
            case 1:
                this.content.getPrivacyPolicyJavascriptInterface().goToSystemPrivacyPolicy();
                return;
            case 2:
                this.content.getPrivacyPolicyJavascriptInterface().goToSystemPrivacyPolicy();
                return;
            default:
                this.content.getPrivacyPolicyJavascriptInterface().download();
                return;
        }
    }

    public PrivacyPolicyClickListener(PrivacyPolicyViewContentImpl privacyPolicyViewContentImpl, int i) {
        this.mode = i;
        this.content = privacyPolicyViewContentImpl;
    }
}
