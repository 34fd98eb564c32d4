package com.oplus.gallery.foundation.codec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
