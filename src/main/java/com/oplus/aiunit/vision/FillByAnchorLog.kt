/*
 * A lazy log message supplier that returns fixed text about switching layout info.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda

object FillByAnchorLog : Lambda<String?>(0), Function0<String?> {
    public override fun invoke(): String = "fillByAnchorHorizontally recycle lastLayoutInfo and changeTo pendingLayoutInfo "
}
