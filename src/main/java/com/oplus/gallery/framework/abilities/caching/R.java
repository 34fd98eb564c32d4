package com.oplus.gallery.framework.abilities.caching;

/**
 * Auto-generated code
 *
 */
public final class R {
}
