package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * The same pass-through of bound insert values as [PassThroughValuesConverter] (kind 14: the delete
 * protection's first switch setting row), under the name that caller uses.
 */
class InsertSwitchSettingConvert(values: ContentValues, kind: Int) :
    IConvert<Void?, ContentValues> by PassThroughValuesConverter(values, kind)
