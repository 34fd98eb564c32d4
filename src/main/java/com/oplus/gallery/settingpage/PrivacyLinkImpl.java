/*
 * Implements IPrivacyLink by returning an empty string from both methods, which meets their
 * non-null contract.
 */
package com.oplus.gallery.settingpage;

import org.jetbrains.annotations.NotNull;

public final class PrivacyLinkImpl implements IPrivacyLink {
    @NotNull
    @Override
    public String getBaiduMapLink() {
        return "";
    }

    @NotNull
    @Override
    public String getDataPlatformLink() {
        return "";
    }
}
