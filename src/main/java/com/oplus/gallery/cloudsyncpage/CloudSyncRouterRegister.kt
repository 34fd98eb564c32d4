/*
 * Registers the cloud sync page module with the router library, naming every class by string.
 * registerAppInit adds two startup init entries, each limited to certain process names.
 * registerComponent maps three interface names to implementation class names, which is how
 * ICloudSyncPageDM resolves to CloudSyncPageDM. registerRouter passes the settings route and its
 * activity class name to bm.x.
 */
package com.oplus.gallery.cloudsyncpage

import com.oplus.aiunit.vision.bm
import com.oplus.gallery.basebiz.dfm.ICloudSyncRouterRegister
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.ComponentMeta
import com.oplus.gallery.router_lib.meta.InitMeta

class CloudSyncRouterRegister : ICloudSyncRouterRegister {
    companion object {
        private const val GOOGLE_SETTING_ROUTER_ACTIVITY =
            "com.oplus.gallery.cloudsyncpage.gcloud.GCloudSettingsActivity"
    }

    override fun registerAppInit() {
        // This first entry is limited to the two ":cloudsync" process names, and the second to the
        // two main process names. Both entries use sort 100.
        RouterManager.getAppInitCenter().add(
            InitMeta(
                clazz = "com.oplus.gallery.cloudsyncpage.CloudKitModule",
                sort = 100,
                processes = arrayOf(
                    "com.coloros.gallery3d:cloudsync",
                    "com.oneplus.gallery:cloudsync"
                )
            )
        )
        RouterManager.getAppInitCenter().add(
            InitMeta(
                clazz = "com.oplus.gallery.cloudsyncpage.CloudSyncModule",
                sort = 100,
                processes = arrayOf("com.coloros.gallery3d", "com.oneplus.gallery")
            )
        )
    }

    override fun registerComponent() {
        // The key must equal the interfaceName in CloudSyncPageDM's @Component annotation.
        RouterManager.getComponentCenter().add(
            ComponentMeta(
                key = "com.oplus.gallery.business_lib.api.ICloudSyncPageDM",
                clazz = "com.oplus.gallery.cloudsyncpage.CloudSyncPageDM"
            )
        )
        RouterManager.getComponentCenter().add(
            ComponentMeta(
                key = "com.oplus.gallery.business_lib.api.ICloudSyncProxyDM",
                clazz = "com.oplus.gallery.framework.abilities.cloudsync.CloudSyncProxyDM"
            )
        )
        RouterManager.getComponentCenter().add(
            ComponentMeta(
                key = "com.oplus.gallery.business_lib.api.ISharedSyncDM",
                clazz = "com.oplus.sharealbum.SharedSyncDM"
            )
        )
    }

    override fun registerRouter() {
        // The route string must stay equal to ROUTER_GOOGLE_SETTING in CloudSyncPageDM, which
        // starts it for settings outside region cn.
        bm.x(
            "router://setting/google_settings_activity",
            GOOGLE_SETTING_ROUTER_ACTIVITY,
            RouterManager.getRouterCenter(),
            RouterNormal::class.java
        )
    }
}
