package com.heytap.accessory.nfc.sdk;

public final class R {}
