package com.oplus.gallery.framework.abilities.push;

/**
 * The resources of the application.
 */
public final class R {
}
