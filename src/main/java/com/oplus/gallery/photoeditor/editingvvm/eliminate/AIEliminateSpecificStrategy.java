/*
 * Gives the inherited AI eliminate strategy its own strategy resource id and page level 0; all
 * other behavior is inherited unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate;

import com.oplus.gallery.photoeditor.R;

/**
 * Strategy for specific AI eliminate.
 */
public final class AIEliminateSpecificStrategy extends AIEliminateStrategy {
    public final int specificStrategyId = R.id.strategy_specific_ai_eliminate;

    @Override
    public int getStrategyID() {
        return specificStrategyId;
    }

    @Override
    public int getPageLevel() {
        return 0;
    }
}
