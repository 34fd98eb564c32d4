package com.oplus.aiunit.vision

import android.database.Cursor
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import org.json.JSONArray

/**
 * The widget set rows as a JSON array for backup (widget_code, mode, last_display_data, dirty): the
 * work of [OperationDispatcher.WIDGET_MODE_JSON], typed for a QueryReq of JSONArray.
 */
val widgetModeJsonReader: IConvert<Cursor, JSONArray> = IConvert { cursor ->
    OperationDispatcher.WIDGET_MODE_JSON.convert(cursor) as JSONArray
}

/**
 * The widget display list rows as a JSON array for backup (_data, display_list_id, invalid): the
 * work of [OperationDispatcher.WIDGET_DISPLAY_LIST_JSON], typed for a QueryReq of JSONArray.
 */
val widgetDisplayJsonReader: IConvert<Cursor, JSONArray> = IConvert { cursor ->
    OperationDispatcher.WIDGET_DISPLAY_LIST_JSON.convert(cursor) as JSONArray
}
