package com.oplus.gallery.basebiz.permission;

import android.content.DialogInterface;

import org.jetbrains.annotations.Nullable;

public interface PrivacyPolicyCallback {
    /**
     * Back-press callback; the dialog interface may be null.
     */
    void onBack(@Nullable DialogInterface dialogInterface);
    void onCanceled();
    void onDialogShow();
    void onPermitted();
    void onPermittedAccessMedia();

    /**
     * The statement dialog closed with the basic privacy agreed: the user may go on.
     */
    default void onPermittedBasicPrivacy(boolean isUserNoticeUpdate) {
        onPermitted();
    }

    /**
     * The extra privacy dialog was answered: isExit is the "disagree and exit" button, which leaves like back
     * does; declining only the extra items changes nothing here (the basic grant is reported on its own).
     */
    default void onPermittedExtraPrivacy(boolean isExit) {
        if (isExit) {
            onBack(null);
        }
    }
}
