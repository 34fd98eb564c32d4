/*
 * Empty final class that declares no members and holds no state.
 */
package com.oplus.gallery.standard_lib.codec.yuv.decoder;

public final class YuvDataKt {
}
