/*
 * Tests whether a string equals either of two stored strings.
 */
package com.oplus.aiunit.vision;

import java.util.function.Predicate;

public final class EqualsAnyStringPredicate implements Predicate {
    public final String first;
    public final String second;
    @Override
    public boolean test(Object p1) {
        String value = (String) p1;
        // A null field never matches, but a null input throws NullPointerException and a
        // non-String input throws ClassCastException.
        return value.equals(first) || value.equals(second);
    }
    public EqualsAnyStringPredicate(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
