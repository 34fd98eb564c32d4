/*
 * Forwards a received list of effect infos to the menu view model, tagged with the strategy id
 * given at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.photoeditor.editingvvm.menu.MenuVM

class MenuEffectListCallback(val vm: MenuVM, private val strategyId: Int) :
    (List<IAvEffectInfo>) -> Unit {
    override fun invoke(list: List<IAvEffectInfo>) {
        vm.updateMenuList(strategyId, list)
    }
}
