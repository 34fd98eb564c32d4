package com.oplus.gallery.foundation.fileaccess;

public final class R {}
