/*
 * Span click handler that forwards a click on a privacy statement link to the fragment's statement
 * click listener. kind picks which callback is called.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.permission.authrioty.PrivacyStatementContentFragment;
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams;

public final class PrivacyStatementSpanClickListener implements SpanParams.OnSpanClickListener {
    public final int kind;
    public final PrivacyStatementContentFragment fragment;

    public PrivacyStatementSpanClickListener(PrivacyStatementContentFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams.OnSpanClickListener
    public final void onSpanClick() {
        int i = this.kind;
        if (i == 0) {
            // The listener is fetched again after the null check. Each branch does nothing when
            // the fragment has no listener.
            if (this.fragment.getStatementClickListener() != null) this.fragment.getStatementClickListener().onBasicClick();
        } else if (i == 1) {
            if (this.fragment.getStatementClickListener() != null) this.fragment.getStatementClickListener().onPolicyClick();
        } else if (i != 2) {
            if (this.fragment.getStatementClickListener() != null) this.fragment.getStatementClickListener().onUserAgreementClick();
        } else {
            if (this.fragment.getStatementClickListener() != null) this.fragment.getStatementClickListener().onUserAgreementClick();
        }
    }
}
