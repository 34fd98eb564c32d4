/*
 * Same shape as AIEliminateSpecificStrategy: the parent's behavior, with a passerby strategy
 * resource id and page level 0.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate;

import com.oplus.gallery.photoeditor.R;

public final class PasserbyEliminateSpecificStrategy extends AIEliminateStrategy {
    public final int specificStrategyId = R.id.strategy_specific_passerby_eliminate;

    @Override
    public int getStrategyID() {
        return specificStrategyId;
    }

    @Override
    public int getPageLevel() {
        return 0;
    }
}
