package com.oplus.breakpad;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * default guard rule, crash records are cached for 60 days.
 */
public final class DefaultGuardRule implements IGuardRule {

    /* 60 days */
    private static final long DEFAULT_CACHE_DURATION = 60L * 24 * 60 * 60 * 1000L;

    /**
     * only when there is no crash, we regard it as normal.
     *
     * @param list in duration crashes.
     * @return whether the state is normal.
     */
    @Override
    public boolean checkIfNormal(@Nullable List<SceneCrashInfo> list) {
        // Null and empty both mean no crash inside the window.
        return (list == null || list.isEmpty());
    }

    /**
     * The duration is in milliseconds: 60 × 86,400,000 = 5,184,000,000, which is past int range,
     * so it is held as a long.
     */
    @Override
    public long cacheDuration() {
        return DEFAULT_CACHE_DURATION;
    }
}
