package com.oplus.gallery.foundation.cvimageprocess;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
}
