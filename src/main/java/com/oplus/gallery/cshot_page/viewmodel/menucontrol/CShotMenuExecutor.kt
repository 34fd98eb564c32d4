/*
 * Routes a toolbar menu click to actions. The executor builds a fixed list of action rules once
 * from the fragment, page view model and menu scope, and doAction offers each clicked id to every
 * rule in turn. Confirm and cancel share the export rule type and differ only in anchor id, while
 * the GIF synthesis confirm has its own rule.
 */
package com.oplus.gallery.cshot_page.viewmodel.menucontrol

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionExportCShotRule
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionGifSynthesisEditorRule
import com.oplus.gallery.cshot_page.viewmodel.menucontrol.menuactionrules.CShotMenuActionRule
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R

/**
 * dispatches menu item clicks to the matching [CShotMenuActionRule]
 */
class CShotMenuExecutor(fragment: BaseFragment, viewModel: CShotViewModel, menuScope: MenuScope) {
    companion object {
        private const val TAG = "CShotMenuExecutor"
    }

    /**
     * When more than one rule accepts the same id, they run in the order of this list.
     */
    private val rules: List<CShotMenuActionRule> = listOf(
        CShotMenuActionExportCShotRule(
            anchorViewId = R.id.action_confirm, pageViewModel = viewModel, menuScope = menuScope, fragment = fragment
        ),
        CShotMenuActionExportCShotRule(
            anchorViewId = R.id.action_cancel, pageViewModel = viewModel, menuScope = menuScope, fragment = fragment
        ),
        CShotMenuActionGifSynthesisEditorRule(
            anchorViewId = R.id.action_gifsynthesis_confirm, viewModel = viewModel, menuScope = menuScope,
            fragment = fragment
        )
    )

    /**
     * do action when tap menu with certain id [action] to invoke certain rule to do action
     */
    fun doAction(action: Int) {
        GLog.i(TAG, "[doAction] action: $action")
        for (rule in rules) {
            // A match does not stop the loop, so every rule that accepts the id acts. An id that
            // no rule accepts does nothing beyond the log line.
            if (rule.matchRule(action)) {
                rule.doAction()
            }
        }
    }
}
