package com.oplus.gallery.framework.abilities.scan2;

public final class R {
}
