/*
 * Holds a component's preview size as a Long and its preview item count.
 */
package com.oplus.gallery.phoneclonepage.br

data class BRComponentInfo(
    val previewSize: Long,
    val previewCount: Int
)
