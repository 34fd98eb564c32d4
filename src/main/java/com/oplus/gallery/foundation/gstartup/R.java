package com.oplus.gallery.foundation.gstartup;

/**
 * R
 */
public final class R {
}
