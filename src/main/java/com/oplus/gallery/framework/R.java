package com.oplus.gallery.framework;

public final class R {
}
