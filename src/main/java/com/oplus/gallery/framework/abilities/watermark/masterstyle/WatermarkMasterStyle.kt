package com.oplus.gallery.framework.abilities.watermark.masterstyle

import com.google.gson.GsonBuilder

const val BG_TYPE_PURE_COLOR = 0

const val BG_TYPE_TEXTURE = 1

const val BG_TYPE_CUR_PIC_BLUR = 2

const val BG_TYPE_URL = 3

const val THUMBNAIL_TYPE_FILEPATH = 1

const val THUMBNAIL_TYPE_URL = 2

const val PURE_COLOR_BLACK = "#000000"

const val PURE_COLOR_WHITE = "#FFFFFF"

/**
 * Same value as PURE_COLOR_WHITE, but kept as its own name.
 */
const val PURE_COLOR_FILM = "#FFFFFF"

const val PURE_FRAME_BLACK = "#1E1E1E"

fun WatermarkMasterStyle.toJsonString(): String {
    // Builds a new Gson on each call. The output is indented, multi-line JSON.
    return GsonBuilder().setPrettyPrinting().create().toJson(this)
}
