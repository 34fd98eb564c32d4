package com.oplus.gallery.framework.abilities.groupphoto;

public final class R {
}
