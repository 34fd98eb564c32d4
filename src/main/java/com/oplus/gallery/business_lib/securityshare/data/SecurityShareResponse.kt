/*
 * Result of a share operation: status code, message and optional output path.
 */
package com.oplus.gallery.business_lib.securityshare.data

data class SecurityShareResponse(
    val status: Int,
    val msg: String,
    val filePath: String? = null
)
