package com.oplus.aiunit.core.callback;

import com.oplus.aiunit.core.data.AIConfig;

/**
 * Stand-in for the AI service SDK's detect-state listener: hears when detectors start, fail and are
 * destroyed. Every method does nothing by default, so a listener overrides only what it needs.
 */
public interface DetectStateCallback {
    /** The service started. */
    default void onStart() {}

    /** The detector described by [config] started. */
    default void onStart(AIConfig config) {}

    /** Every detector of [name] failed with [code]. */
    default void onAllFail(String name, int code, String message) {}

    /** The detector described by [config] failed with [code]. */
    default void onOneFail(AIConfig config, int code, String message) {}

    /** The detector described by [config] was destroyed. */
    default void onOneDestroy(AIConfig config) {}

    /** Every detector of [name] was destroyed. */
    default void onAllDestroy(String name) {}
}
