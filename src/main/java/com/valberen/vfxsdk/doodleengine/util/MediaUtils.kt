/*
 * Saves a Bitmap as a PNG in the shared Pictures/Paint folder through MediaStore. saveImage builds
 * a time-stamped name with padTwoDigits and inserts a row marked pending. It then writes the image
 * into that row's stream and clears the pending flag so the image becomes visible.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Log
import java.io.FileNotFoundException
import java.util.Calendar

class MediaUtils {
    companion object {
        /**
         * Pads only single-digit values: 7 gives "07" and 12 stays "12".
         */
        fun padTwoDigits(num: Int): String {
            return if (num < 10) {
                "0$num"
            } else {
                "$num"
            }
        }

        fun saveImage(context: Context, source: Bitmap) {
            val imageUri =
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            val contentValues = ContentValues()
            val dateMills = System.currentTimeMillis()
            val tmpCalendar = Calendar.getInstance()
            tmpCalendar.timeInMillis = dateMills
            // Calendar months start at 0, so 1 is added. The name is fixed to the second, so two
            // saves in the same second get the same name.
            val fileName =
                "Paint" + tmpCalendar[Calendar.YEAR] + padTwoDigits(tmpCalendar[Calendar.MONTH] + 1) + padTwoDigits(
                    tmpCalendar[Calendar.DAY_OF_MONTH]
                ) + padTwoDigits(tmpCalendar[Calendar.HOUR_OF_DAY]) + padTwoDigits(tmpCalendar[Calendar.MINUTE]) + padTwoDigits(
                    tmpCalendar[Calendar.SECOND]
                ) + ".png"
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Paint")
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateMills)
            contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "paint")
            contentValues.put(MediaStore.Images.ImageColumns.IS_PRIVATE, false)
            contentValues.put(MediaStore.MediaColumns.TITLE, fileName)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // MediaStore expects DATE_ADDED and DATE_MODIFIED in seconds, hence the division by
            // 1000, while DATE_TAKEN stays in milliseconds.
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, dateMills / 1000)
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateMills / 1000)
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
            val resolver = context.contentResolver;
            val insertUri = resolver.insert(imageUri, contentValues)
            try {
                if (insertUri != null) {
                    val os = resolver.openOutputStream(insertUri)
                    // For PNG the quality argument 80 has no effect because the format is
                    // lossless.
                    os!!.use { source.compress(Bitmap.CompressFormat.PNG,80, it) }
                    // Pending is cleared only after the stream is closed by use, so the row is not
                    // shown to others while it is being written.
                    contentValues.clear()
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(insertUri, contentValues, null, null)
                } else {
                    Log.d("PAINT:MediaUtils", "insertImage failed, insert to media store failed.")
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // On a FileNotFoundException the inserted row is deleted so no empty pending entry
                // stays behind.
                if (insertUri != null) {
                    resolver.delete(insertUri, null, null)
                }
            }
        }
    }
}
