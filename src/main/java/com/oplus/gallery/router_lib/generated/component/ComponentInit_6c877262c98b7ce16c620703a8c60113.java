/*
 * Adds two ComponentMeta pairs to RouterManager's component center. ISettingDM maps to SettingDM,
 * and the feedback page's IFeedBack maps to FeedBack.
 */
package com.oplus.gallery.router_lib.generated.component;

import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.ComponentMeta;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ComponentInit_6c877262c98b7ce16c620703a8c60113 {
    public static final @NotNull ComponentInit_6c877262c98b7ce16c620703a8c60113 INSTANCE = new ComponentInit_6c877262c98b7ce16c620703a8c60113();

    @JvmStatic
    public static final void init() {
        // The center is looked up separately for each add, and the setting pair is added before
        // the feedback pair.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.business_lib.api.ISettingDM", "com.oplus.gallery.settingpage.SettingDM"));
        // Unlike the other pairs, this API name lives under settingpage.feedback, not
        // business_lib.api.
        RouterManager.getComponentCenter().add(new ComponentMeta("com.oplus.gallery.settingpage.feedback.IFeedBack", "com.oplus.gallery.settingpage.feedback.FeedBack"));
    }
}
