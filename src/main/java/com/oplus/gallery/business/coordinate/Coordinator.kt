/*
 * The coordinator owns a fixed set of contracts and routes traffic between them. It keeps the
 * latest state of each contract by id and forwards each event or state change to the contracts
 * that declared the sender as a dependency. bind must run before contracts can use it, and unbind
 * detaches them and clears all stored state.
 */
package com.oplus.gallery.business.coordinate

import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.PhotoPagerContract
import com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate.ThumbLineContract

abstract class Coordinator<CS : Coordinator.CoordinateState>(private vararg val contracts: Contract<CS>) {
    private val contractStates = mutableMapOf<String, Contract.ContractState>()
    var coordinateState: CS? = null
        private set

    /**
     * 被依赖的契约id -> 依赖它的契约id集合
     */
    private val dependents = mutableMapOf<String, MutableSet<String>>()

    /**
     * Builds the reverse dependency map: if contract "b" lists "a", dependents["a"] becomes {"b"},
     * so events and states sent by "a" reach "b".
     */
    init {
        for (contract in contracts) {
            for (dependencyId in contract.dependency()) {
                dependents.getOrPut(dependencyId) { mutableSetOf() }.add(contract.id)
            }
        }
    }

    open class CoordinateEvent

    open class CoordinateState

    /**
     * The coordinate state is set and every contract is bound before any onInitState or onContract
     * runs, so those callbacks can already use the coordinator.
     */
    internal fun bind(coordinateState: CS) {
        this.coordinateState = coordinateState
        contracts.forEach { it.bindCoordinator(this) }
        contracts.forEach { it.onInitState() }
        contracts.forEach { it.onContract() }
    }

    fun findContract(contractId: String): Contract<CS>? {
        return contracts.find { it.id == contractId }
    }

    abstract fun updateCoordinateStateIfNeed(contractId: String, newState: Contract.ContractState, newStateStoreOriginState: Boolean)


    /**
     * Only dependents are notified, so the sender gets its own event only if it lists itself; an
     * id with no dependents drops the event.
     */
    internal fun coordinateEvent(contractId: String, event: CoordinateEvent) {
        val contractIds = dependents[contractId] ?: return
        for (id in contractIds) {
            findContract(id)?.onCoordinateEvent(event)
        }
    }

    /**
     * The previous state, if it is one of these two types, is recycled before it is replaced. The
     * new state is stored and the aggregate updated before dependents are told, so their
     * onCoordinateState reads the new state through currState.
     */
    internal fun coordinateState(contractId: String, newState: Contract.ContractState, newStateStoreOriginState: Boolean) {
        (contractStates[contractId] as? PhotoPagerContract.PhotoPagerContractState)?.recycle()
        (contractStates[contractId] as? ThumbLineContract.ThumbLineContractState)?.recycle()
        contractStates[contractId] = newState
        updateCoordinateStateIfNeed(contractId, newState, newStateStoreOriginState)

        val contractIds = dependents[contractId] ?: return
        for (cId in contractIds) {
            findContract(cId)?.onCoordinateState()
        }
    }

    internal fun <T> getContractStateById(contractId: String): T? {
        return contractStates[contractId] as? T
    }


    internal fun unbind() {
        contracts.forEach { it.unbindCoordinator() }
        // Contracts are unbound before onDecontract, so currState inside onDecontract returns
        // null.
        contracts.forEach { it.onDecontract() }
        contractStates.clear()
        coordinateState = null
    }
}
