package com.oplus.camera.groupphoto.aigcface;

public final class R {}
