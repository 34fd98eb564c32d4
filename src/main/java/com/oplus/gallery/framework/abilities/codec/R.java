package com.oplus.gallery.framework.abilities.codec;

public final class R {
}
