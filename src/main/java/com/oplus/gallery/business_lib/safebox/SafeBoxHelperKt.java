/*
 * Declares an empty final class with no members and no behavior.
 */
package com.oplus.gallery.business_lib.safebox;

public final class SafeBoxHelperKt {
}
