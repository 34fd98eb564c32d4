package com.oplus.gallery.framework.abilities.portraitblur;

/**
 * The resources of the application.
 */
public final class R {
}
