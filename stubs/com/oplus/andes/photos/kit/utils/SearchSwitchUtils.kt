// Stand-in for the search kit's search switches: the index (DMP) search needs the kit's dmpEnable, the configured switch and the search
// service; the SQLite search follows its configured switch.
package com.oplus.andes.photos.kit.utils

import com.oplus.andes.photos.kit.search.common.ConfigManager
import com.oplus.andes.photos.kit.search.component.DmpProxy

object SearchSwitchUtils {
    @JvmStatic
    fun isDmpSearchEnabled(): Boolean =
        DmpProxy.getInstance().dmpEnable && ConfigManager.INSTANCE.getConfigProvider().isIndexSearchEnabled() &&
            DmpProxy.getInstance().isRemoteServiceAvailable()

    @JvmStatic
    fun isSqliteSearchEnabled(): Boolean = ConfigManager.INSTANCE.getConfigProvider().isSqliteSearchEnabled()
}
