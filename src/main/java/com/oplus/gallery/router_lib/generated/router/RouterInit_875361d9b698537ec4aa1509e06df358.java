package com.oplus.gallery.router_lib.generated.router;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.annotations.RouterNormal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * @Package:com.oplus.gallery.router_lib.generated.router
 * @ClassName: RouterInit_875361d9b698537ec4aa1509e06df358
 * @Description: init module router list
 */
public final class RouterInit_875361d9b698537ec4aa1509e06df358 {
    /**
     * Built once when the class is initialized. init() is static and never reads it.
     */
    @NotNull
    public static final RouterInit_875361d9b698537ec4aa1509e06df358 INSTANCE = new RouterInit_875361d9b698537ec4aa1509e06df358();

    /**
     * Takes no arguments and returns nothing, so its only effect is what the nested calls do.
     * Calling it twice repeats all nine calls.
     */
    @JvmStatic
    public static final void init() {
        // Java evaluates arguments before making a call, so the innermost registerRoute
        // (settings_activity) runs first and addRouterMeta (watermark_introduction_activity) runs
        // last. Each call's return value becomes the third argument of the call wrapped around it.
        // To add an entry, wrap one more call and close it with its own ", RouterNormal.class)".
        VisionUtils.addRouterMeta("router://setting/watermark_introduction_activity", "com.oplus.gallery.settingpage.SettingPrivacyWatermarkInfoActivity", CommonUtils2.registerRoute("router://setting/settings_hdr_image_activity", "com.oplus.gallery.settingpage.SettingsHdrImageActivity", CommonUtils2.registerRoute("router://setting/privacy_policy", "com.oplus.gallery.settingpage.PrivacyPolicyActivity", CommonUtils2.registerRoute("router://setting/compatible_format_activity", "com.oplus.gallery.settingpage.SettingCompatibleFormatActivity", CommonUtils2.registerRoute("router://setting/settings_about_activity", "com.oplus.gallery.settingpage.SettingsAboutActivity", CommonUtils2.registerRoute("router://setting/user_agreement", "com.oplus.gallery.settingpage.UserAgreementActivity", CommonUtils2.registerRoute("router://setting/open_security_activity", "com.oplus.gallery.settingpage.SettingSecurityShareActivity", CommonUtils2.registerRoute("router://setting/automatic_coding_introduction_activity", "com.oplus.gallery.settingpage.SettingAutomaticCodingInfoActivity", CommonUtils2.registerRoute("router://setting/settings_activity", "com.oplus.gallery.settingpage.SettingsActivity", RouterManager.getRouterCenter(), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class), RouterNormal.class);
    }
}
