/*
 * Contract for building a possibly null ActionSendItemInfo from an optional Intent, a ResolveInfo
 * and a label, plus a check for custom icon support.
 */
package com.oplus.gallery.sharepage;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ILoadPackageIconHelper {

    @Nullable
    ActionSendItemInfo getIconItem(@Nullable Intent intent, @NotNull ResolveInfo resolveInfo, @NotNull String label);

    boolean isSupportGetCustomIcon();

}
