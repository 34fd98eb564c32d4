/*
 * Builds an AIGraffitiParamsBean from an overlay bitmap and an optional original, taking the size
 * from the original. It also declares two 8-byte little-endian structs and a server id and host
 * URL that are resolved lazily. createAIGraffitiParams uses none of these.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.app.GalleryApplication
import java.nio.ByteOrder
import javolution.io.Struct

class AIGraffitiReadUtil(context: Context, isDomestic: Boolean) {


    /**
     * Reads two Float32 fields, version then downScale. asInt truncates toward zero, so 2.9
     * becomes 2.
     */
    class DownScaleStruct : Struct() {
        val version = Float32()
        val downScale = Float32()

        override fun byteOrder(): ByteOrder {
            return ByteOrder.LITTLE_ENDIAN
        }

        fun asInt(): Int {
            return downScale.get().toInt()
        }
    }

    class TelephotoStruct : Struct() {
        val version = Float32()
        val telephoto = Float32()
        override fun byteOrder(): ByteOrder = ByteOrder.LITTLE_ENDIAN
        fun asFloat(): Float = telephoto.get()
    }

    companion object {
        const val TAG = "AihdReadUtil"
        private const val SERVER_ID_INNER = "2268"
        private const val SERVER_ID_OVERSEAS = "50065"
        private const val KEY_AIHD_URL = "feature_aihd_url"
    }

    /**
     * Chosen once, on first access, from the constructor's isDomestic flag.
     */
    private val serverId by lazy {
        if (isDomestic) SERVER_ID_INNER else SERVER_ID_OVERSEAS
    }

    /**
     * The context must be a GalleryApplication or the cast throws. The config ability is closed by
     * use after the read. A missing ability or value falls back to an empty host and logs an
     * error.
     */
    private val hostUrl by lazy {
        ((context as GalleryApplication).getAppAbility(IConfigAbility::class.java)
            ?.use { it.getStringConfig(KEY_AIHD_URL, "") }
            ?: "")
            .also { if (it.isEmpty()) GLog.e(TAG, 3) { "host is empty, please check!!!" } }
    }

    /**
     * The overlay becomes graffitiBitmap. A 4000x3000 original gives width 4000 and height 3000,
     * while a null original gives null for both rather than the bean default of 1.
     */
    fun createAIGraffitiParams(
        overlayBitmap: Bitmap,
        bitmap: Bitmap?
    ): AIGraffitiParamsBean {

        return AIGraffitiParamsBean(
            originBitmap = bitmap,
            graffitiBitmap = overlayBitmap,
            width = bitmap?.width,
            height = bitmap?.height
        )
    }
}
