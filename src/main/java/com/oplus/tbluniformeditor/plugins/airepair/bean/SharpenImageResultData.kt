/*
 * Holds a sharpen result as a code, a specific code and a message.
 */
package com.oplus.tbluniformeditor.plugins.airepair.bean

data class SharpenImageResultData(
    val code: Int,
    val specificCode: Int,
    val msg: String
)
