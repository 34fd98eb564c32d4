/*
 * Exposes one of three static predicate helpers through the Predicate interface. For modes 0 and
 * 1, the two stored predicates and the tested value go to Predicate.c or Predicate.b. The class
 * form, set by the second constructor, passes the stored Class, the predicate and the value to
 * IntentSanitizer.Builder.p.
 */
package com.oplus.aiunit.vision;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
    // 0 and 1 combine two predicates, 2 checks against a class
    public final int mode;

    public final Predicate predicate;

    public final Object operand;

    public PredicateAdapter(Predicate first, Predicate second, int mode) {
        this.mode = mode;
        this.predicate = first;
        this.operand = second;
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // Any mode other than 0 or 1 takes the class branch, so operand must then be a Class or
        // the cast throws ClassCastException.
        switch (this.mode) {
            case 0:
                return Predicate.c(this.predicate, (Predicate) this.operand, obj);
            case 1:
                return Predicate.b(this.predicate, (Predicate) this.operand, obj);
            default:
                return IntentSanitizer.Builder.p((Class) this.operand, this.predicate, obj);
        }
    }

    public PredicateAdapter(Class cls, Predicate predicate) {
        this.mode = 2;
        this.operand = cls;
        this.predicate = predicate;
    }
}
