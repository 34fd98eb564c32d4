// Stand-in for the AI eraser SDK's log helper: a short description of a bitmap.
package com.oplus.aiunit.eraser.client

import android.graphics.Bitmap

/** "Bitmap[w x h, config, colorSpace]" for logs, "Bitmap[recycled]" once recycled. */
fun Bitmap.toSimpleString(): String =
    if (isRecycled) "Bitmap[recycled]" else "Bitmap[${width}x$height, $config, ${colorSpace?.name}]"

/** As Bitmap.toSimpleString(), "null" for no bitmap. */
@JvmName("toSimpleStringOrNull")
fun toSimpleString(bitmap: Bitmap?): String = bitmap?.toSimpleString() ?: "null"
