package com.oplus.gallery.framework.abilities.ipc;

public final class R {
}
