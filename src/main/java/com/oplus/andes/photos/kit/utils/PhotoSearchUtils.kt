/*
 * Turns numeric search entity and completion type codes into readable names for logs, tests
 * whether a query contains one of a fixed list of city names, and joins id lists into a
 * comma-separated string. The members are independent of each other and hold no state except the
 * constant city list.
 */
package com.oplus.andes.photos.kit.utils

/**
 * Utils
 */
object PhotoSearchUtils {
    @JvmField
    val CITY_NAMES = listOf(
        "北京",
        "上海",
        "天津",
        "重庆",
        "香港",
        "澳门",
    )

    @JvmStatic
    fun describeEntityType(entityType: Int): String {
        // For example, 1024 gives "EntityType: 1024(ENTITY_CITY)".
        return "EntityType: $entityType(${entityTypeName(entityType)})"
    }

    @JvmStatic
    fun entityTypeName(entityType: Int): String {
        // Each code is matched as an exact value, not tested bit by bit, so a combined value such
        // as 17 (16 plus 1) falls to else and is reported as ENTITY_ALL_MASK, the same as -1.
        return when (entityType) {
            1 -> "ENTITY_YEAR"
            2 -> "ENTITY_MONTH"
            3 -> "ENTITY_DAY"
            4 -> "ENTITY_TIME_RANGE"
            5 -> "ENTITY_YEAR_RANGE"
            6 -> "ENTITY_MONTH_RANGE"
            7 -> "ENTITY_DAY_RANGE"
            8 -> "ENTITY_FESTIVAL"
            15 -> "ENTITY_DATE_MASK"

            // Album codes are multiples of 16 up to 240, the value named ENTITY_ALBUM_MASK. The
            // portrait, person and memories codes (128, 144, 160) also fall in this numeric step.
            16 -> "ENTITY_ALBUM_NORMAL"
            32 -> "ENTITY_ALBUM_VIDEO"
            48 -> "ENTITY_ALBUM_PRECAMERA"
            64 -> "ENTITY_ALBUM_RECYCLE"
            80 -> "ENTITY_ALBUM_ENHANCE_TEXT"
            96 -> "ENTITY_ALBUM_CAMERA"
            112 -> "ENTITY_ALBUM_CARD_CASE"
            176 -> "ENTITY_ALBUM_FACE"
            192 -> "ENTITY_ALBUM_OTHER"
            240 -> "ENTITY_ALBUM_MASK"
            128 -> "ENTITY_PORTRAIT_BLUR"

            144 -> "ENTITY_PERSON"
            160 -> "ENTITY_MEMORIES"

            // Location codes are multiples of 256 up to 3840, the value named
            // ENTITY_LOCATION_MASK.
            256 -> "ENTITY_ADDRESS"
            512 -> "ENTITY_COUNTRY"
            768 -> "ENTITY_PROVINCE"
            1024 -> "ENTITY_CITY"
            1280 -> "ENTITY_DISTRICT"
            1536 -> "ENTITY_STREET"
            3840 -> "ENTITY_LOCATION_MASK"

            // Label codes are multiples of 4096 up to 61440, and every code from 65536 on is a
            // multiple of 65536.
            4096 -> "ENTITY_LABEL"
            8192 -> "ENTITY_CHILD_LABEL"
            12288 -> "ENTITY_GUIDE_LABEL"
            16384 -> "ENTITY_MULTI_LABEL"
            20480 -> "ENTITY_SPECIAL_LABEL"
            61440 -> "ENTITY_LABEL_MASK"

            65536 -> "ENTITY_OCR"
            131072 -> "ENTITY_FILE_NAME"

            196608 -> "ENTITY_RECENT_TIME"
            262144 -> "ENTITY_RECORD"
            393216 -> "ENTITY_RELATION"
            524288 -> "ENTITY_STOP_WORD"
            589824 -> "ENTITY_ILLEGAL"
            655360 -> "ENTITY_ABNORMAL"
            720896 -> "ENTITY_SENSITIVE"

            786432 -> "ENTITY_MULTI_MODAL"
            851968 -> "ENTITY_INDEX_SEARCH"
            917504 -> "ENTITY_SQLITE_SEARCH"

            983040 -> "ENTITY_OTHERS"
            327680 -> "ENTITY_ALL_PHOTO"
            -1 -> "ENTITY_ALL_MASK"
            else -> "ENTITY_ALL_MASK"
        }
    }

    @JvmStatic
    fun describeCompletionType(completionType: Int): String {
        // Any code without a branch, including 6 and 0, is named TYPE_ALBUM.
        val completionTypeName = when (completionType) {
            1 -> "TYPE_DATETIME"
            2 -> "TYPE_FESTIVAL"
            3 -> "TYPE_LOCATION"
            4 -> "TYPE_LABEL"
            5 -> "TYPE_PERSON"
            7 -> "TYPE_MEMORIES_ALBUM"
            else -> "TYPE_ALBUM"
        }
        return "CompletionType: $completionTypeName"
    }

    @JvmStatic
    fun containsCityName(rawQuery: String): Boolean {
        // This is a plain substring test anywhere in the query, so "上海外滩" returns true.
        return CITY_NAMES.any { rawQuery.contains(it) }
    }

    @JvmStatic
    fun joinIds(idList: List<Int>): String {
        // reduce throws on an empty list, so that case returns early. For example, [3, 7, 9] gives
        // "3,7,9".
        if (idList.isEmpty()) {
            return ""
        }
        return idList.map { it.toString() }.reduce { acc, id -> "$acc,$id" }
    }
}
