package com.oplus.gallery.foundation.arch;

public final class R {

    // Stub R class, do not edit.
}
