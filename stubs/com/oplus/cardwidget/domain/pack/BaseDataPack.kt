// Stand-in for the outside card-widget library's data pack: fills a DSLCoder for one card update.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPack {
    abstract fun onPack(coder: DSLCoder): Boolean

    /** The card's layout changes as JSON, or null when onPack declines. */
    fun pack(): String? {
        val coder = DSLCoder()
        return if (onPack(coder)) coder.toString() else null
    }
}
