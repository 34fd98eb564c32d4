package com.oplus.gallery.foundation.fastcapture;

/**
 * The type R.
 *
 */
public final class R {
}
