/*
 * An androidx Predicate whose test passes the stored target and the tested value to one of two
 * static helpers on Predicate, chosen by actionId. Any id other than 0 requires the target to be a
 * Predicate, or the cast throws.
 */
package com.oplus.aiunit.vision;

import androidx.core.util.Predicate;

public final class PredicateAdapter2 implements Predicate {
    public final int actionId;
    public final Object target;

    public PredicateAdapter2(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object value) {
        switch (this.actionId) {
            case 0:
                return Predicate.e(this.target, value);
            default:
                return Predicate.d((Predicate) this.target, value);
        }
    }
}
