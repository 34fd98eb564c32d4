/*
 * A contract is one participant under a Coordinator: it publishes its own state and events through
 * the bound coordinator, which stores each state by contract id and notifies every contract whose
 * dependency list names this one. Until bindCoordinator runs, or after unbindCoordinator,
 * currState returns null and sendEvent and updateState do nothing.
 */
package com.oplus.gallery.business.coordinate

/**
 * 契约定义
 * 每个Contract都代表Coordinator之下的一个契约，各个Contract能管理自己的的关于协调数据：
 * 1.Coordinator的整体协调[CoordinateState] 其中包含各个Contract管理的契约数据[ContractState]
 * 2.各个Contract汇总自己的[ContractState]并通知给[Coordinator]
 */
abstract class Contract<CS : Coordinator.CoordinateState>(val id: String) {
    var coordinator: Coordinator<CS>? = null
    internal open fun onInitState() {}
    internal abstract fun onCoordinateEvent(event: Coordinator.CoordinateEvent)
    internal abstract fun onCoordinateState()
    /**
     * Ids of the contracts whose events and state changes this contract wants; the Coordinator
     * reads this once, in its constructor.
     */
    abstract fun dependency(): List<String>
    internal abstract fun onContract()
    internal abstract fun onDecontract()

    fun <T> currState(): T? {
        val coordinatorRef = coordinator ?: return null
        return coordinatorRef.getContractStateById(id)
    }

    fun sendEvent(event: Coordinator.CoordinateEvent) {
        coordinator?.coordinateEvent(id, event)
    }

    /**
     * The flag is passed unchanged to the coordinator's updateCoordinateStateIfNeed.
     */
    open fun updateState(state: ContractState, newStateStoreOriginState: Boolean = false) {
        coordinator?.coordinateState(id, state, newStateStoreOriginState)
    }

    /**
     * 绑定Coordinator
     */
    internal fun bindCoordinator(coordinator: Coordinator<CS>) {
        this.coordinator = coordinator
    }

    internal fun unbindCoordinator() {
        this.coordinator = null
    }

    /**
     * 各个Contract约定的数据信息，不要定义整体的
     */
    open class ContractState
}
