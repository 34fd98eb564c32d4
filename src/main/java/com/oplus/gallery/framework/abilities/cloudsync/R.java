package com.oplus.gallery.framework.abilities.cloudsync;

public final class R {
}
