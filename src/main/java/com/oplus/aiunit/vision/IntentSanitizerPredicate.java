/*
 * Tests a value against one fixed String, with the test chosen by caseId. Cases 0, 1, 5 and
 * default compare the String with a String argument by equals. Cases 2, 4, 6 and 7 pass it with a
 * Uri argument, and case 3 with a ComponentName, to static IntentSanitizer.Builder helpers.
 */
package com.oplus.aiunit.vision;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerPredicate implements Predicate {
    public final int caseId;
    public final String value;

    public IntentSanitizerPredicate(String str, int caseId) {
        this.caseId = caseId;
        this.value = str;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.caseId) {
            case 0:
                // A null argument gives false; an argument of the wrong type throws
                // ClassCastException.
                return this.value.equals((String) obj);
            case 1:
                return this.value.equals((String) obj);
            case 2:
                return IntentSanitizer.Builder.c(this.value, (Uri) obj);
            case 3:
                return IntentSanitizer.Builder.m(this.value, (ComponentName) obj);
            case 4:
                return IntentSanitizer.Builder.n(this.value, (Uri) obj);
            case 5:
                return this.value.equals((String) obj);
            case 6:
                return IntentSanitizer.Builder.k(this.value, (Uri) obj);
            case 7:
                return IntentSanitizer.Builder.g(this.value, (Uri) obj);
            default:
                return this.value.equals((String) obj);
        }
    }
}
