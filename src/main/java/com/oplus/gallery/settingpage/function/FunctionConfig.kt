/*
 * Decides whether settings show the cloud function item and the function management entrance. Both
 * return true only when cloud sync supports the album sync switch and the cloud service, and the
 * is_region_cn config is true.
 */
package com.oplus.gallery.settingpage.function

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager

class FunctionConfig {

    fun needShowCloudFunctionItem(): Boolean {
        if (!ApiDmManager.getCloudSyncDM().isSupportAlbumSyncSwitch()) {
            return false
        }
        if (!ApiDmManager.getCloudSyncDM().isSupportCloudService()) {
            return false
        }
        /* 仅CN版本显示 */
        if (!ConfigAbilityWrapper.getBoolean("is_region_cn")) {
            return false
        }
        return true
    }

    /**
     * Currently mirrors needShowCloudFunctionItem exactly.
     */
    fun needShowFunctionManageEntrance(): Boolean {
        if (needShowCloudFunctionItem()) {
            return true
        }
        return false
    }
}
