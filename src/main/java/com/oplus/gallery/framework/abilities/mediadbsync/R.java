package com.oplus.gallery.framework.abilities.mediadbsync;

public final class R {
}
