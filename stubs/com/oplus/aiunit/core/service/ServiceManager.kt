// Stand-in for the on-device AI service SDK's service connection. No AI service runs on this
// host: the manager never connects (service stays null), so no unit is driven and every connect
// attempt ends in a failure to its callbacks.
package com.oplus.aiunit.core.service

import android.content.Context
import com.oplus.aiunit.core.IUnit
import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.callback.ConnectionCallback
import com.oplus.aiunit.core.protocol.common.ErrorCode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ServiceManager(context: Context) {
    enum class ConnectState { DISCONNECT, CONNECTING, CONNECTED }

    val context: Context = context.applicationContext ?: context

    /** The bound service; always null here. */
    var service: IAIService? = null
        private set

    /** The listener handed to each driven unit. */
    var unitListener: Any? = null

    val unitMap: MutableMap<String, CopyOnWriteArrayList<IUnit>> = ConcurrentHashMap()

    private val callbacks = CopyOnWriteArrayList<ConnectionCallback>()

    @Volatile
    var connectState: ConnectState = ConnectState.DISCONNECT
        private set

    fun isConnecting(): Boolean = connectState == ConnectState.CONNECTING

    fun isConnected(): Boolean = connectState == ConnectState.CONNECTED

    fun updateConnectState(state: ConnectState) { connectState = state }

    fun addConnectionCallback(callback: ConnectionCallback) { callbacks.addIfAbsent(callback) }

    fun removeConnectionCallback(callback: ConnectionCallback) { callbacks.remove(callback) }

    /** Tries to bind the service: there is none, so the callbacks hear of the failure at once. */
    fun connect() {
        updateConnectState(ConnectState.DISCONNECT)
        notifyConnectFailed(ErrorCode.kErrorNotInit.value())
    }

    fun notifyConnectFailed(errorCode: Int) {
        callbacks.forEach { it.onServiceConnectFailed(errorCode) }
    }

    /** The cached unit of [detectName] (its first one), null when none was driven. */
    fun findUnit(detectName: String, first: Boolean): IUnit? {
        val units = unitMap[detectName] ?: return null
        return if (first) units.firstOrNull() else units.lastOrNull()
    }

    fun addUnit(detectName: String, unit: IUnit) {
        val units = unitMap.getOrPut(detectName) { CopyOnWriteArrayList() }
        val name = getUnitNameCompat(unit, detectName)
        val index = units.indexOfFirst { getUnitNameCompat(it, detectName) == name }
        if (index < 0) units.add(unit) else units[index] = unit
    }

    /** The unit's own name, or [detectName] when it has none. */
    fun getUnitNameCompat(unit: IUnit, detectName: String): String = unit.name ?: detectName

    fun driveUnit(detectName: String, param: ParamPackage?): IUnit? = DriveUnitLambda(this, detectName, param).invoke()

    object UnitStatusProxy {
        @JvmStatic
        fun testFilter(filter: (Any?) -> Boolean, param: Any?): Boolean = filter(param)

        @JvmStatic
        fun testSecondFilter(filter: (Any?) -> Boolean, param: Any?): Boolean = filter(param)
    }

    companion object
}
