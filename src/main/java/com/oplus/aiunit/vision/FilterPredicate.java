/*
 * Predicate that sends each test to one of three static checks chosen by kind. It passes the
 * stored int value and the tested object, cast to the type that check expects.
 */
package com.oplus.aiunit.vision;

import com.oplus.andes.photos.kit.search.data.xl;
import com.oplus.andes.photos.kit.search.query.if__2;
import com.oplus.andes.photos.kit.search.strategy.lh;
import com.oplus.andes.photos.kit.search.strategy.rk;

import java.util.Map;
import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {
    public final int kind;
    public final int value;

    /**
     * Arguments come in (value, kind) order: the first int is stored as value and the second as
     * kind.
     */
    public FilterPredicate(int i, int i2) {
        this.kind = i2;
        this.value = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.kind;
        if (i == 0) {
            return if__2.if__7(this.value, (xl) obj);
        }
        if (i == 1) {
            return if__2.if__4(this.value, (Map.Entry) obj);
        }
        // Any kind other than 0 or 1 ends up here. An object of the wrong type fails its cast with
        // ClassCastException.
        return rk.if__4(this.value, (lh) obj);
    }
}
