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
}
