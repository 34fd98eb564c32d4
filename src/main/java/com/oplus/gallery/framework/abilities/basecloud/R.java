package com.oplus.gallery.framework.abilities.basecloud;

public final class R {
}
