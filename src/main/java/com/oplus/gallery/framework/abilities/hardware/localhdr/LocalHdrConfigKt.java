/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr;

public final class LocalHdrConfigKt {
}
