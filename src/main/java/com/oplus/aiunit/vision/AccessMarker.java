package com.oplus.aiunit.vision;

/**
 * Marks a constructor that only its enclosing class may call (NetworkStatsNative.EntryNative):
 * callers pass null, and no instance is ever made.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
