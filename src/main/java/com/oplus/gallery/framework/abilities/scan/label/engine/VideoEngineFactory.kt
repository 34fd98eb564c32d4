/*
 * Always hands back a new OAVideoClassifyEngine bound to the given context.
 */
package com.oplus.gallery.framework.abilities.scan.label.engine

import android.content.Context

object VideoEngineFactory {
    @JvmStatic
    fun getEngine(context: Context): AbsVideoLabelClassifyEngine {
        return OAVideoClassifyEngine(context)
    }
}
