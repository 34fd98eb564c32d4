/*
 * getBaiduMapLink and getDataPlatformLink return non-null link strings.
 */
package com.oplus.gallery.settingpage;

import org.jetbrains.annotations.NotNull;

public interface IPrivacyLink {
    @NotNull String getBaiduMapLink();
    @NotNull String getDataPlatformLink();
}
