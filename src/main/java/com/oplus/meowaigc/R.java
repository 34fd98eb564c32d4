package com.oplus.meowaigc;

public final class R {
}
