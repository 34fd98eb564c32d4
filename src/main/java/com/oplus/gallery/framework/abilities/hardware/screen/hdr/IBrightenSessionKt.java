/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.framework.abilities.hardware.screen.hdr;

public final class IBrightenSessionKt {
}
