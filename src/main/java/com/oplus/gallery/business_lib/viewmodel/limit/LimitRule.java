/*
 * Base rule whose check tells whether a value is within the limit.
 */
package com.oplus.gallery.business_lib.viewmodel.limit;

public abstract class LimitRule<T> {
    public abstract boolean check(T value);
}
