/*
 * Supplies the fixed requestSource log text for failing to read a bitmap from the origin file.
 */
package com.oplus.aiunit.vision

object RequestSourceBitmapFailLog : () -> String? {
    override fun invoke(): String? =
        (
                "<requestSource> get bitmap from origin file fail! "
                        + "return null"
                )
}
