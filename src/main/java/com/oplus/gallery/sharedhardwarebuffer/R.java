package com.oplus.gallery.sharedhardwarebuffer;

public final class R {
}
