package com.oplus.gallery.foundation.effect;

/**
 * resources id
 */
public final class R {
}
