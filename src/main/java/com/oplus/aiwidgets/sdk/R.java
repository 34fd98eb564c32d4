package com.oplus.aiwidgets.sdk;

public final class R {
}
