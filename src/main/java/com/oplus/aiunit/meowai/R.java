package com.oplus.aiunit.meowai;

public final class R {
    private R() {
    }
}
