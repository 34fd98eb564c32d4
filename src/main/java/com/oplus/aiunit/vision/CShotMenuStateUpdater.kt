package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.viewmodel.menucontrol.CShotMenuControlViewModel

/**
 * Refreshes the menu state of the view model; the received value is ignored.
 */
class CShotMenuStateUpdater(
    private val model: CShotMenuControlViewModel
) : Function1<Int?, Unit> {
    /**
     * Every value, null included, triggers a full menu refresh.
     */
    override fun invoke(it: Int?) {
        model.updateMenuState()
    }
}
