/*
 * Formats a held, possibly null data source into a "[collect]" log line when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import kotlin.jvm.functions.Function0

class CollectDataSource(
    private val dataSource: PhotoInputArgumentsViewModel.DataSource?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] dataSource=$dataSource"
}
