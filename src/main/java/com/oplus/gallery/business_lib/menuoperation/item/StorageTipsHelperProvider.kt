/*
 * Factory object that creates a new StorageTipsHelper on every invocation instead of caching one.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.basebiz.helper.StorageTipsHelper

internal object StorageTipsHelperProvider : () -> StorageTipsHelper {
    override fun invoke() = StorageTipsHelper()
}
