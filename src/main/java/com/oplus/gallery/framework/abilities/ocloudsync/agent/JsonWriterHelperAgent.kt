/*
 * Wraps one SDK JsonWriterHelper created with the given context; open, append and close each
 * forward to it, returning its result where it gives one.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.agent

import android.content.Context
import android.net.Uri
import com.google.gson.JsonArray
import com.heytap.cloud.sdk.utils.JsonWriterHelper

class JsonWriterHelperAgent(context: Context) {
    private var jsonWriter: JsonWriterHelper = JsonWriterHelper(context)
    fun open(uri: Uri?): Boolean {
        return jsonWriter.open(uri)
    }

    fun appendJsonArrayToFile(jsonArray: JsonArray?): Boolean {
        return jsonWriter.appendJsonArrayToFile(jsonArray)
    }

    fun close() {
        jsonWriter.close()
    }
}
