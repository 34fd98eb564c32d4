/*
 * Hamcrest matcher base that holds a group of inner matchers and gives subclasses a shared
 * short-circuit loop and a parenthesised description. It leaves matches and describeTo abstract,
 * so each subclass picks the mode and the joiner word.
 */
package com.oplus.aiunit.vision;

import java.util.Iterator;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

public abstract class CompositeMatcher<T> extends BaseMatcher<T> {
    public final Iterable<Matcher<? super T>> matchers;

    public CompositeMatcher(Iterable<Matcher<? super T>> innerMatchers) {
        this.matchers = innerMatchers;
    }

    @Override
    public abstract boolean matches(Object actualObj);

    @Override
    public abstract void describeTo(Description description);

    /**
     * Wraps the inner matchers' descriptions in parentheses, with the joiner padded by spaces. For
     * joiner "or" and two matchers the text reads like "(a or b)".
     */
    public void describeTo(Description description, String joiner) {
        Iterable<Matcher<? super T>> matchers = this.matchers;
        String prefix = "(";
        String separator = StringConcat.concat(" ", joiner, " ");
        String suffix = ")";
        description.appendList(prefix, separator, suffix, matchers);
    }

    /**
     * Stops at the first matcher whose result equals lookingForSuccess and returns that flag, so
     * true gives any-of logic and false gives all-of. With no matchers the loop is skipped and the
     * negation is returned: false when asked with true, true when asked with false.
     */
    public boolean matches(Object testedValue, boolean lookingForSuccess) {
        Iterator<Matcher<? super T>> iter = this.matchers.iterator();
        while (iter.hasNext()) {
            Matcher matcher = iter.next();
            boolean result = matcher.matches(testedValue);
            if (result == lookingForSuccess) {
                return lookingForSuccess;
            }
        }
        return !lookingForSuccess;
    }
}
