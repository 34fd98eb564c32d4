package com.oplus.gallery.foundation.sysapi;

/**
 * R
 */
public final class R {
}
