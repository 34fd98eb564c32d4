package com.oplus.gallery.foundation.uikit;

public final class R {
}
