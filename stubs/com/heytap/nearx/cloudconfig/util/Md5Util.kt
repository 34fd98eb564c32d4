// Stand-in for the config SDK's MD5 helper: the hex MD5 of a text (UTF-8).
@file:JvmName("Md5Util")

package com.heytap.nearx.cloudconfig.util

import java.security.MessageDigest

fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it.toInt() and 0xff) }
