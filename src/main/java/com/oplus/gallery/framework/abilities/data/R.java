package com.oplus.gallery.framework.abilities.data;

public final class R {
}
