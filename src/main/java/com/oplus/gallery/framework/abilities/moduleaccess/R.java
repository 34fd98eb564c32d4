package com.oplus.gallery.framework.abilities.moduleaccess;

public final class R {
}
