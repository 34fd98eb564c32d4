package com.oplus.ocrclient;

public final class R {
}
