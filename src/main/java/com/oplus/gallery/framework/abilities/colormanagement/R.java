package com.oplus.gallery.framework.abilities.colormanagement;

public final class R {
}
