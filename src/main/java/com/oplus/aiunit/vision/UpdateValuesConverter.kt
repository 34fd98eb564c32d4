package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * The same pass-through of bound update values as [PassThroughValuesConverter] (kinds 2, the folder
 * note buckets, and 17, the cloud sync metadata), under the name those callers use.
 */
class UpdateValuesConverter(values: ContentValues, kind: Int) :
    IConvert<Void?, ContentValues> by PassThroughValuesConverter(values, kind)
