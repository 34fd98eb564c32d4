/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus;

public final class ReceiverDataKt {
}
