package com.oplus.gallery.framework.abilities.basecloudability.file

/**
 * 缩略图的宽高
 */
data class ThumbResult(val width: Int, val height: Int)
