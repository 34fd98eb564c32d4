/*
 * Provides the ContentValues for a database conversion call. For most kinds it returns the stored
 * instance itself. Kind 8 returns whatever RestoreBatch.passThroughValues builds from the stored
 * values and the convert argument. Kind 16 changes the stored instance, so its change stays in the
 * caller's object and in every later call.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.recyclebinpage.RecycleOperation.RestoreBatch

/**
 * 按 kind 返回 contentValues 的转换器，kind 为 16 时会先移除 widget_code。
 */
class ContentValuesConverter8(@JvmField val contentValues: ContentValues, @JvmField val kind: Int) : IConvert<Void?, ContentValues> {
    /**
     * The Void? argument can in practice only be null, and only the kind-8 branch uses it.
     */
    override fun convert(o: Void?): ContentValues {
        val param = o
        return when (kind) {
            0 -> {
                contentValues
            }
            1 -> {
                contentValues
            }
            2 -> {
                contentValues
            }
            3 -> {
                contentValues
            }
            4 -> {
                contentValues
            }
            5 -> {
                contentValues
            }
            6 -> {
                contentValues
            }
            7 -> {
                contentValues
            }
            8 -> {
                RestoreBatch.passThroughValues(contentValues, param)
            }
            9 -> {
                contentValues
            }
            10 -> {
                contentValues
            }
            11 -> {
                contentValues
            }
            12 -> {
                contentValues
            }
            13 -> {
                contentValues
            }
            14 -> {
                contentValues
            }
            15 -> {
                contentValues
            }
            16 -> {
                // Removing the key from a ContentValues that no longer holds it does nothing, so
                // repeated kind-16 calls return the same contents.
                contentValues.remove("widget_code")
                contentValues
            }
            else -> {
                contentValues
            }
        }
    }
}
