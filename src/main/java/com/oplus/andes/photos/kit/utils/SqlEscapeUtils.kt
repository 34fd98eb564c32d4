package com.oplus.andes.photos.kit.utils

object SqlEscapeUtils {
    /**
     * '/' is the escape character, so a LIKE clause using this output must declare ESCAPE '/'.
     */
    @JvmField
    val ESCAPE_MAP: Map<Any, String> = mapOf(
        '%' to "/%",
        '_' to "/_",
        '/' to "//",
    )

    /**
     * 转义SQL Like语句中特殊通配符。
     */
    @JvmStatic
    fun escapeLikeWildcards(rawStr: String): String {
        // reduce throws on an empty sequence, so empty input is returned unchanged. Example:
        // "a%b_" becomes "a/%b/_".
        return if (rawStr.isNotEmpty()) {
            rawStr
                .map { ESCAPE_MAP[it] ?: it.toString() }
                .reduce { acc: String, s: String -> acc + s }
        } else {
            rawStr
        }
    }

    /**
     * 将整数类型的相册Type转换为对应的类型编码，未知类型返回0。
     *
     * @param albumType 相册类型
     * @return 类型编码
     */
    @Suppress("MagicNumer")
    @JvmStatic
    fun albumTypeToCode(albumType: Int): Int {
        // Each code is albumType / 16, e.g. 80 gives 5.
        return when (albumType) {
            32 -> {
                2
            }
            64 -> {
                4
            }
            80 -> {
                5
            }
            128 -> {
                8
            }
            else -> {
                0
            }
        }
    }

    @JvmStatic
    fun isAlbumType(albumType: Int): Boolean {
        // True for exactly the types albumTypeToCode maps to a non-zero code.
        return albumType == 32 ||
                albumType == 64 ||
                albumType == 80 ||
                albumType == 128
    }

    /**
     * Album kinds that are no media bucket and not one of the system albums above (pre-camera, camera, card case,
     * face and other albums): they are found through the keyword cache's album entries.
     */
    @JvmStatic
    fun isVirtualAlbumType(albumType: Int): Boolean {
        return albumType == 48 ||
                albumType == 96 ||
                albumType == 112 ||
                albumType == 176 ||
                albumType == 192
    }
}
