package com.oplus.aiunit.download;

public final class R {
    private R() {
    }
}
