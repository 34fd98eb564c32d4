package com.oplus.gallery.foundation.tracing;

/**
 * R file
 */
public final class R {
}
