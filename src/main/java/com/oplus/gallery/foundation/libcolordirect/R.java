package com.oplus.gallery.foundation.libcolordirect;

/**
 * R
 */
public final class R {
}
