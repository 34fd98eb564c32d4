package com.oplus.gallery.foundation.archv2;

public final class R {

    // Stub R class, do not edit.
}
