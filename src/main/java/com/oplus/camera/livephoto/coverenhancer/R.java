package com.oplus.camera.livephoto.coverenhancer;

public final class R {}
