/*
 * Collects a weak BaseFragment reference, the movable Paths and a CardCaseCountSet for moving
 * items into the card case, and innerBuild emits them as three keys.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.cardcase.data.CardCaseCountSet
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class MoveToCardCaseActionBuilder : ActionBuilder() {

    private var fragment: WeakReference<BaseFragment>? = null

    private var movablePaths: List<@JvmSuppressWildcards Path> = listOf()

    private var movableCountSet: CardCaseCountSet? = null

    fun setFragment(fragment: BaseFragment) = apply {
        this.fragment = WeakReference(fragment)
    }

    fun setMovablePaths(paths: List<@JvmSuppressWildcards Path>) = apply {
        this.movablePaths = paths
    }

    fun setMovableCardCaseCountSet(movableCountSet: CardCaseCountSet) = apply {
        this.movableCountSet = movableCountSet
    }

    /**
     * "movable_count_set" is null unless setMovableCardCaseCountSet ran, and "movable_paths"
     * defaults to an empty list.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "fragment_ref" to fragment,
            "movable_count_set" to movableCountSet,
            "movable_paths" to movablePaths
        )
    }
}
