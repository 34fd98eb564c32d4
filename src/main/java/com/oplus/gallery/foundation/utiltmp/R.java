package com.oplus.gallery.foundation.utiltmp;

/**
 * Empty stub.
 */
public final class R {
}
