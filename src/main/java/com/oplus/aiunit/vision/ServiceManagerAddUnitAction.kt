/*
 * Registers a unit in the service manager's unitMap under detectName, where each name maps to a
 * list of units.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.core.IUnit
import com.oplus.aiunit.core.service.ServiceManager
import com.oplus.aiunit.core.utils.AILog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Service manager add unit action.
 * Adds the unit to the cache, replacing a cached unit that has the same name.
 */
class ServiceManagerAddUnitAction(
    private val serviceManager: ServiceManager,
    private val detectName: String,
    private val unit: IUnit
) : Function0<Unit> {
    override fun invoke() {
        val units = serviceManager.unitMap[detectName]
        // The first unit for a name creates a copy-on-write list that holds just that unit.
        if (units == null) {
            val list = CopyOnWriteArrayList<IUnit>().apply { add(unit) }
            serviceManager.unitMap[detectName] = list
            AILog.d("ServiceManager", "addUnit first [${detectName} - ${unit.name}]. $unit")
        } else {
            val newUnitName = serviceManager.getUnitNameCompat(unit, detectName)
            // A unit already in the list, compared by equals, is left in place and nothing is
            // logged.
            if (!units.contains(unit)) {
                // Units are matched by getUnitNameCompat rather than by identity: given [A named
                // "x", B named "y"] and a new C named "y", index 1 is found and the list becomes
                // [A, C], with C taking B's position.
                val targetIndex = units.indexOfFirst {
                    serviceManager.getUnitNameCompat(it, detectName) == newUnitName
                }
                if (targetIndex < 0) {
                    units.add(unit)
                    AILog.d("ServiceManager", "addUnit new [${detectName} - ${unit.name}]. $unit")
                } else {
                    units[targetIndex] = unit
                    AILog.d("ServiceManager", "addUnit replace [${detectName} - ${unit.name}]. $unit")
                }
            }
        }
    }
}
