/*
 * Logs a photo input data source at debug level under the menu control tag, passing a
 * DataSourceDetailLog as the message supplier.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

object PhotoMenuDataSourceLogger : (PhotoInputArgumentsViewModel.DataSource) -> Unit {
    override fun invoke(dataSource: PhotoInputArgumentsViewModel.DataSource) {
        GLog.d("PhotoMenuControlViewModel", 3, DataSourceDetailLog(dataSource))
    }
}
