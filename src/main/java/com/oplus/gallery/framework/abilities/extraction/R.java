package com.oplus.gallery.framework.abilities.extraction;

public final class R {
}
