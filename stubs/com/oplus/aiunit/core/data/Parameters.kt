// Stand-in for the on-device AI service SDK's detector parameters.
package com.oplus.aiunit.core.data

import com.oplus.aiunit.core.ParamPackage

abstract class Parameters {
    abstract fun applyParam(): ParamPackage
    abstract fun clone(): Parameters
}
