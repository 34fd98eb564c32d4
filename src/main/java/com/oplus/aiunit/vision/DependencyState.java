/*
 * Three dependency states with no fields or methods; their ordinals follow the order of
 * declaration.
 */
package com.oplus.aiunit.vision;

public enum DependencyState {
    DEPEND_ON_CALCULATING,
    DEPEND_ON_DATA_DIRTY,
    DEPEND_ON_CONTENT_DIRTY
}
