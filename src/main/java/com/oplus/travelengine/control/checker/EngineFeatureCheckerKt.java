/*
 * Holds a single public string constant, TAG, for shared use.
 */
package com.oplus.travelengine.control.checker;

import org.jetbrains.annotations.NotNull;

public final class EngineFeatureCheckerKt {
    @NotNull
    public static final String TAG = "EngineFeatureChecker";
}
