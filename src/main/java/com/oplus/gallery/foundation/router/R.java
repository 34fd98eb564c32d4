package com.oplus.gallery.foundation.router;

/**
 * resource holder.
 */
public final class R {
}
