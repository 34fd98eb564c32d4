/*
 * Holds a fixed table that gives, for each slot state, the states linked to it for upgrades and
 * for downgrades. Downgrade links are looked up by the state being left, and upgrade links by the
 * state being entered. Both queries hand back a fresh list and never return null.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.strategy.SlotState

/**
 * Lookup the dependency at a slot state.
 */
object SlotStateDependencyLookup {
    /**
     * Each state has one node; an empty list means there is no link in that direction, for example
     * PRESENT has no downgrade links.
     */
    private data class DependencyNode<T>(
        val upgradeDepends: List<T>,
        val downgradeDepends: List<T>
    )

    /*
     * Maps the children node dependencies.
     */
    private val dependencyGraph: Map<SlotState, DependencyNode<SlotState>> = mapOf(
        SlotState.IDLE to DependencyNode(
            upgradeDepends = listOf(),
            downgradeDepends = listOf(SlotState.DATA)
        ),
        SlotState.DATA to DependencyNode(
            upgradeDepends = listOf(),
            downgradeDepends = listOf(SlotState.CONTENT, SlotState.THUMB)
        ),
        SlotState.THUMB to DependencyNode(
            upgradeDepends = listOf(SlotState.DATA),
            downgradeDepends = listOf()
        ),
        SlotState.RENDER to DependencyNode(
            upgradeDepends = listOf(SlotState.DATA),
            downgradeDepends = listOf(SlotState.CONTENT)
        ),
        SlotState.CONTENT to DependencyNode(
            upgradeDepends = listOf(SlotState.RENDER),
            downgradeDepends = listOf(SlotState.PRESENT)
        ),
        SlotState.PRESENT to DependencyNode(
            upgradeDepends = listOf(SlotState.CONTENT),
            downgradeDepends = listOf()
        )
    )

    /**
     * Queries and reports the downgrade dependency of [fromState].
     */
    fun queryDowngradeDeps(fromState: SlotState): List<SlotState> {
        /**
         * For example, DATA gives [CONTENT, THUMB]. toList returns a copy, so callers can't change
         * the shared table, and a state missing from the map yields an empty list.
         */
        return dependencyGraph[fromState]?.downgradeDepends?.toList() ?: listOf()
    }

    /**
     * Queries and reports the upgrade dependency of [toState].
     */
    fun queryUpgradeDeps(toState: SlotState): List<SlotState> {
        // Keyed by the target state, so CONTENT gives [RENDER] and IDLE gives []. The result is a
        // copy, and an unmapped state yields an empty list.
        return dependencyGraph[toState]?.upgradeDepends?.toList() ?: listOf()
    }
}
