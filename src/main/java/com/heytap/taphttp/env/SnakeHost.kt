/*
 * Every read of HOST_RLS runs its getter, which returns an empty string.
 */
package com.heytap.taphttp.env

@Suppress("KDocMissingDocumentation")
object SnakeHost {

    val HOST_RLS get() = ""
}
