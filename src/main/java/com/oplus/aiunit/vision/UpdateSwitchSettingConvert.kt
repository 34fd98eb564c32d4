package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.text.JsonUtil

/**
 * The update values of a switch setting row (kind 2: the delete protection's last notification
 * times): the map, as JSON, in the row's "value" column; the row's key is in the update's where.
 */
class UpdateSwitchSettingConvert(private val map: Map<String, Long>, private val kind: Int) :
    IConvert<Void?, ContentValues> {
    override fun convert(obj: Void?): ContentValues = ContentValues().apply { put("value", JsonUtil.toJson(map)) }
}
