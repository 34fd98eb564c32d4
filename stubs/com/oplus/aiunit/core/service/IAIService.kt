// Stand-in for the on-device AI service's binder interface: starts ("drives") an AI unit.
package com.oplus.aiunit.core.service

import com.oplus.aiunit.core.IUnit
import com.oplus.aiunit.core.ParamPackage

interface IAIService {
    fun drive(paramPackage: ParamPackage): IUnit?
}
