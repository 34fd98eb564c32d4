/*
 * Declares an empty final class with no members and no behavior.
 */
package com.oplus.gallery.business_lib.photoclean;

public final class PhotoCleanHelperKt {
}
