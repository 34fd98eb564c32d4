/*
 * Formats, on invoke, a multi-line log of a photo input data source: its focus, data-set flag,
 * model type, item and set paths, reverse-order flag and chosen data set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel

class DataSourceDetailLog(
    private val dataSource: PhotoInputArgumentsViewModel.DataSource
) : () -> String? {
    /**
     * trimIndent drops the blank first and last lines and removes the shared 16-space indent, so
     * the two continuation lines keep their extra indent relative to the first line.
     */
    override fun invoke(): String? = StringBuilder("\n                [subscribeStatesFromViewModel] except focus: ")
        .append(dataSource.focus).append(", is data set: ").append(dataSource.isDataSet)
        .append(",\n                                               model type: ").append(dataSource.modelType)
        .append(", item path: ").append(dataSource.itemPath)
        .append(", set path: ").append(dataSource.setPath)
        .append(",\n                                               should reverse data order: ").append(dataSource.shouldReverseDataOrder)
        .append(", data set: ").append(dataSource.whichDataSet)
        .append("\n            ").toString().trimIndent()
}
