package com.oplus.gallery.foundation.liftandshift;

/**
 * R
 */
public final class R {
}
