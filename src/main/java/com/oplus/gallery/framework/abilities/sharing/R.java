package com.oplus.gallery.framework.abilities.sharing;

public final class R {
}
