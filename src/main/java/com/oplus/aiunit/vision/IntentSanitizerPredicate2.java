/*
 * Serves as one Predicate type whose shared constants each pick one of twelve test routines by
 * kind. Kinds 0 to 10 call static IntentSanitizer.Builder methods, and any other kind calls the
 * Predicate interface's static method. test casts its argument to the type the chosen routine
 * takes, so an argument of the wrong type throws ClassCastException. An instance holds nothing but
 * its kind, so the constants can be shared across callers.
 */
package com.oplus.aiunit.vision;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentSanitizerPredicate2 implements Predicate {
    /**
     * The constant names only echo the argument type each case casts to. The kind number is the
     * real selector, so a new constant also needs a matching switch case.
     */
    public static final IntentSanitizerPredicate2 OBJECT_PREDICATE = new IntentSanitizerPredicate2(0);
    public static final IntentSanitizerPredicate2 COMPONENT_PREDICATE = new IntentSanitizerPredicate2(1);
    public static final IntentSanitizerPredicate2 SECOND_OBJECT_PREDICATE = new IntentSanitizerPredicate2(2);
    public static final IntentSanitizerPredicate2 STRING_PREDICATE = new IntentSanitizerPredicate2(3);
    public static final IntentSanitizerPredicate2 URI_PREDICATE = new IntentSanitizerPredicate2(4);
    public static final IntentSanitizerPredicate2 SECOND_STRING_PREDICATE = new IntentSanitizerPredicate2(5);
    public static final IntentSanitizerPredicate2 THIRD_STRING_PREDICATE = new IntentSanitizerPredicate2(6);
    public static final IntentSanitizerPredicate2 FOURTH_STRING_PREDICATE = new IntentSanitizerPredicate2(7);
    public static final IntentSanitizerPredicate2 SECOND_COMPONENT_PREDICATE = new IntentSanitizerPredicate2(8);
    public static final IntentSanitizerPredicate2 SECOND_URI_PREDICATE = new IntentSanitizerPredicate2(9);
    public static final IntentSanitizerPredicate2 CLIP_DATA_PREDICATE = new IntentSanitizerPredicate2(10);
    public static final IntentSanitizerPredicate2 DEFAULT_PREDICATE = new IntentSanitizerPredicate2(11);
    public final int kind;

    public IntentSanitizerPredicate2(int kind) {
        this.kind = kind;
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 2 pass the argument through uncast. The other cases cast it to a
                // component name, string, URI or clip data first.
                return IntentSanitizer.Builder.f(obj);
            case 1:
                return IntentSanitizer.Builder.d((ComponentName) obj);
            case 2:
                return IntentSanitizer.Builder.l(obj);
            case 3:
                return IntentSanitizer.Builder.e((String) obj);
            case 4:
                return IntentSanitizer.Builder.i((Uri) obj);
            case 5:
                return IntentSanitizer.Builder.a((String) obj);
            case 6:
                return IntentSanitizer.Builder.j((String) obj);
            case 7:
                return IntentSanitizer.Builder.h((String) obj);
            case 8:
                return IntentSanitizer.Builder.o((ComponentName) obj);
            case 9:
                return IntentSanitizer.Builder.b((Uri) obj);
            case 10:
                return IntentSanitizer.Builder.q((ClipData) obj);
            default:
                // Kind 11, and any value outside 0 to 10, ends up here.
                return Predicate.a(obj);
        }
    }
}
