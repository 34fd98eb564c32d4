/*
 * Static check for highlighting nearby share, built from the region, custom icon support and the
 * share panel flag; INSTANCE is the only instance.
 */
package com.oplus.gallery.sharepage;

import android.content.Context;

import com.oplus.gallery.business_lib.util.ShareUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShareUtil {

    @NotNull
    public static final ShareUtil INSTANCE = new ShareUtil();

    private ShareUtil() {

    }

    /**
     * 是否高亮显示 onestep
     * 新版OShare不需要显示高亮
     */
    @JvmStatic
    public static boolean highlightNearbyShare(@Nullable Context context) {
        final LoadPackageIconHelperImpl loadPackageIconHelperImpl = new LoadPackageIconHelperImpl(context);
        boolean customized = loadPackageIconHelperImpl.isSupportGetCustomIcon();
        boolean nearShare = ShareUtils.supportNewSharePanel();

        // True only outside CN, with custom icons and without the new share panel, so the new
        // panel always turns the highlight off.
        return !ShareUtils.isRegionCN() && customized && !nearShare;
    }

}
