/*
 * Holds a fixed set of package-name strings that callers read through the static getter. The
 * getter returns the same HashSet instance on every call, so any change a caller makes to it is
 * seen by all later callers.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import java.util.HashSet;

import kotlin.collections.SetsKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ShareSupportFileProviderUriAppConfig {
    @NotNull
    public static final ShareSupportFileProviderUriAppConfig INSTANCE = new ShareSupportFileProviderUriAppConfig();
    /**
     * Built once when the class loads; lookups are exact string matches, so case and spelling must
     * match.
     */
    @NotNull
    public static final HashSet<String> fileProviderUriApps = SetsKt.hashSetOf(
            "com.coloros.oshare",
            "com.facebook.katana",
            "com.instagram.android",
            "com.facebook.orca",
            "com.twitter.android",
            "com.snapchat.android",
            "com.jingdong.app.mall",
            "com.weico.international",
            "com.android.bips",
            "com.google.android.apps.dynamite",
            "com.google.android.apps.docs",
            "com.ss.android.ugc.aweme",
            "com.ss.android.ugc.trill",
            "com.zhiliaoapp.musically",
            "com.tencent.mm",
            "com.xt.retouchoversea",
            "com.oplus.linker",
            "com.sina.weibo",
            "com.niksoftware.snapseed"
    );

    @JvmStatic
    @NotNull
    public static final HashSet<String> getFileProviderUriAppInfo() {
        return fileProviderUriApps;
    }
}
