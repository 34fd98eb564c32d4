/*
 * Returns a unit for detectName, reusing one the service manager already holds. Otherwise it fills
 * a parameter package with the caller's package name, app version, protocol, SDK version name,
 * unit name and listener, then asks the bound service to drive it. A returned unit is registered
 * with addUnit so later lookups find it.
 */
package com.oplus.aiunit.core.service

import android.os.RemoteException
import com.oplus.aiunit.core.IUnit
import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.protocol.AIProtocol
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.core.utils.AIUtil
import kotlin.jvm.internal.Lambda

class DriveUnitLambda(
    private val serviceManager: ServiceManager,
    private val detectName: String,
    private val param: ParamPackage?
) : Lambda<IUnit?>(0), Function0<IUnit?> {
    override fun invoke(): IUnit? {
        var iUnit =
            serviceManager.findUnit(detectName, true)
        // A unit that is already held returns early and skips the remote call.
        if (iUnit != null) return iUnit
        try {
            // A caller-supplied package is changed in place, so the caller sees the keys set
            // below.
            val packageManager = param ?: ParamPackage()
            if (param == null) {
                AILog.w("ServiceManager", "driveUnit create new param!")
            }

            packageManager.setParam(
                "package::package_name",
                serviceManager.context.packageName
            )
            packageManager.setParam(
                "package::package_version",
                AIUtil.getMyAppVersion(serviceManager.context)
            )
            packageManager.setParam(
                "package::sdk_version",
                AIProtocol.getClientProtocol()
            )
            packageManager.setParam(
                "package::sdk_version_name",
                "2.0.2-alpha15c8f08"
            )
            packageManager.setParam("package::unit_name", detectName)
            packageManager.setParam(
                "package::unit_listener",
                serviceManager.unitListener
            )
            AILog.i(
                "ServiceManager",
                "driveUnit $detectName $packageManager. init = ${serviceManager.service != null}"
            )
            // With no bound service, the error code is recorded, but the safe call below skips
            // drive and null is returned.
            if (serviceManager.service == null) {
                packageManager.setParam(
                    "package::error_code",
                    ErrorCode.kErrorNotInit.value()
                )
            }
            iUnit = serviceManager.service?.drive(packageManager)
            if (iUnit != null) {
                serviceManager.addUnit(detectName, iUnit)
            }
        } catch (e: RemoteException) {
            // A remote failure is logged and swallowed, leaving iUnit null.
            AILog.e("ServiceManager", "driveUnit $detectName err. $e")
        }
        return iUnit
    }
}
