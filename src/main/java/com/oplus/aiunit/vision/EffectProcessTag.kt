/*
 * Returns the same constant tag string each time it is invoked.
 */
package com.oplus.aiunit.vision

val EFFECT_PROCESS_TAG: () -> String = { "Tile.decode.effectProcess" }
