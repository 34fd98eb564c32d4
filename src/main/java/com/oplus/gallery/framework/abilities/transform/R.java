package com.oplus.gallery.framework.abilities.transform;

/**
 * resources ids, used by outer
 */
public final class R {
    private R() {
        // prevent instantiation
    }

}
