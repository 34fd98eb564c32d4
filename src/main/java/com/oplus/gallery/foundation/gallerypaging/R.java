package com.oplus.gallery.foundation.gallerypaging;

/**
 * R
 */
public final class R {
}
