package com.oplus.gallery.framework.searchability;

public final class R {

}
