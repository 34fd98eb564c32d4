/*
 * Collects a module, theme color attribute, result callback and upgrade response, then hands
 * itself to a bottom upgrade panel fragment that can read them back through the getters. The
 * setters return the builder for chaining, and build comes last because it stores the response,
 * sets the CTA mark and creates the fragment. The module is fixed at construction, while the other
 * fields stay public and mutable.
 */
package com.heytap.cloudkit.libpay.upgrade;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.heytap.cloudkit.libcommon.netrequest.cta.CloudCtaUtil;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudBottomUpgradePanelFragment;

/**
 * The upgrade dialog builder is used for configurations and operations of the group purchase dialog.
 */
public class CloudUpgradeDialogBuilder {

    public final String module;
    public ICloudUpgradeResultCallback resultCallback;
    public int themeColorAttr;
    /**
     * Set only by build; a null response is stored and handed on unchanged.
     */
    public CloudGetUpgradeResponse upgradeResponse;

    public CloudUpgradeDialogBuilder(@NonNull String module) {
        this.module = module;
    }

    @NonNull
    public CloudUpgradeDialogBuilder setThemeColorAttr(@AttrRes int themeColorAttr) {
        this.themeColorAttr = themeColorAttr;
        return this;
    }

    @NonNull
    public CloudUpgradeDialogBuilder setCallback(@Nullable ICloudUpgradeResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    @NonNull
    public DialogFragment build(@Nullable CloudGetUpgradeResponse upgradeResponse) {
        this.upgradeResponse = upgradeResponse;
        // Sets the CTA mark each time a dialog fragment is built.
        CloudCtaUtil.setAcceptCtaMark(true);
        CloudBottomUpgradePanelFragment fragment = new CloudBottomUpgradePanelFragment();
        // Each build call creates a new fragment bound to this same builder instance.
        fragment.setUpgradeDialogBuilder(this);
        return fragment;
    }

    @Nullable
    public ICloudUpgradeResultCallback getResultCallback() {
        return resultCallback;
    }

    public int getThemeColorAttr() {
        return themeColorAttr;
    }

    public String getModule() {
        return module;
    }

    @Nullable
    public CloudGetUpgradeResponse getUpgradeResponse() {
        return upgradeResponse;
    }

}
