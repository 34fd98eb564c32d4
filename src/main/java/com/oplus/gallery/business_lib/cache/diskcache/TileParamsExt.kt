/*
 * Builds a '+'-led, '+'-separated string of the tile's x, y, level, width, height and WCG flag,
 * for example "+0+256+1+512+512+false".
 */
package com.oplus.gallery.business_lib.cache.diskcache

import com.oplus.gallery.framework.abilities.resourcing.TileParams

@Deprecated("该类后面重构MediaCacheKey时，需要去掉")
fun TileParams.makeTileCustomFiled(): String = StringBuilder().append('+')
    .append(x)
    .append('+')
    .append(y)
    .append('+')
    .append(level)
    .append('+')
    .append(width)
    .append('+')
    .append(height)
    .append('+')
    .append(isWCGOpen)
    .toString()
