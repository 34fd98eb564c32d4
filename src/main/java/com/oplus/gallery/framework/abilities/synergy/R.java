package com.oplus.gallery.framework.abilities.synergy;

public final class R {
}
