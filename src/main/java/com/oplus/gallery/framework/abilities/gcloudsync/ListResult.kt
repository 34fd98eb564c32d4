/*
 * A Result whose data is a list; the two-argument constructor builds one with no data.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.business_lib.cloudsync.Result

open class ListResult<Data, Code>(
    success: Boolean,
    data: List<Data>? = null,
    code: Code
) : Result<List<Data>, Code>(success, data, code) {
    constructor(success: Boolean, code: Code) : this(success, null, code)
}
