/*
 * Treats every drawable except the null-object subtype as valid content.
 */
@file:JvmName("HdrImageDrawableKt")

package com.oplus.gallery.standard_lib.codec.drawable

fun HdrImageDrawable.isHdrContentValid(): Boolean = this !is NullHdrImageDrawable
