/*
 * Implements a Predicate chosen by kind. Kind 0 tests whether the value equals the stored
 * ComponentName. Any other kind passes the stored UriMatcher and the tested Uri to
 * UriMatcherCompat.a and returns its answer.
 */
package com.oplus.aiunit.vision;

import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class MatchPredicate2 implements Predicate {
    public final int kind;
    public final Object matcher;

    public MatchPredicate2(Object matcher, int kind) {
        this.kind = kind;
        this.matcher = matcher;
    }

    @Override
    public final boolean test(Object value) {
        switch (kind) {
            case 0:
                return ((ComponentName) this.matcher).equals((ComponentName) value);
            default:
                return UriMatcherCompat.a((UriMatcher) this.matcher, (Uri) value);
        }
    }
}
