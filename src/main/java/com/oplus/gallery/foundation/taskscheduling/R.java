package com.oplus.gallery.foundation.taskscheduling;

/**
 * R
 */
public final class R {
}
