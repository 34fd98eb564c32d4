package com.oplus.gallery.framework.abilities;

public final class R {
}
