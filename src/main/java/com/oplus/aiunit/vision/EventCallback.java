package com.oplus.aiunit.vision;

/**
 * A single abstract method, so it can be implemented with a lambda.
 */
public interface EventCallback {
    /**
     * Callback for event.
     */
    void onEvent();
}
