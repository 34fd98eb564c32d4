package com.oplus.gallery.upscalebitmap;

public final class R {
}
