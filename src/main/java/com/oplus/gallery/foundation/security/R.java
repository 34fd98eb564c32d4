package com.oplus.gallery.foundation.security;

/**
 * R
 */
public final class R {
}
