/*
 * Success flag with optional data and a code; the extra Bundle is only created on first access.
 */
package com.oplus.gallery.business_lib.cloudsync

import android.os.Bundle

open class Result<Data, Code>(
    var isSuccess: Boolean,
    var data: Data? = null,
    var code: Code,
) {

    constructor(success: Boolean, code: Code) : this(success, null, code)

    val extra by lazy { Bundle() }
}
