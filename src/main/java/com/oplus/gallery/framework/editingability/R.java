package com.oplus.gallery.framework.editingability;

public final class R {
}
