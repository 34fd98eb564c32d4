/*
 * Builds the photo data initialisation log only when invoked, including the given data source,
 * which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

internal class InitPhotoDataLog(
    private val dataSource: PhotoInputArgumentsViewModel.DataSource?,
) : () -> String? {
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[initPhotoData]init photo data , data source : ")
            .append(dataSource).toString()
}
