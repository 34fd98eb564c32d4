/*
 * Callback for an authorization or warning dialog's agree and refuse choices.
 */
package com.oplus.gallery.business_lib.ui.dialog.authoring;

import org.jetbrains.annotations.NotNull;

/**
 * 授权及警告弹窗
 */
public interface DialogListener {

    /**
     * 同意
     */
    public void onAgree();

    /**
     * 拒绝
     */
    public void onRefuse();

    /**
     * Empty static bodies for both callbacks; each takes the listener as its argument and leaves
     * it unchanged.
     */
    public static final class DefaultImpls {

        public static void onAgree(@NotNull DialogListener dialogListener) {
        }

        public static void onRefuse(@NotNull DialogListener dialogListener) {
        }
    }
}
