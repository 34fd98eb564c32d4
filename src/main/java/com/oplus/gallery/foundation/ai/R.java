package com.oplus.gallery.foundation.ai;

public final class R {

    // Stub R class, do not edit.
}
