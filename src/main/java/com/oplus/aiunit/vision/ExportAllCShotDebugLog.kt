/*
 * Supplies a constant debug message for exporting all CShot pictures.
 */
package com.oplus.aiunit.vision

object ExportAllCShotDebugLog : () -> String? {

    override fun invoke(): String? = "[performExportAllCShotPics] debug"

}
