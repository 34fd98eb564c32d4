// Stand-in for the OS's feature-file switches (Config.Function) that FeatureUtils reads: a plain device
// ships no such feature file, so no switch is set.
package com.oplus.gallery.foundation.util.systemcore

object Config {
    object Function {
        @JvmStatic
        fun isIgnoreFileFeatureExcept0xF6(name: String): Boolean = false
    }
}
