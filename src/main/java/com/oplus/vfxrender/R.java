package com.oplus.vfxrender;

public final class R {
}
