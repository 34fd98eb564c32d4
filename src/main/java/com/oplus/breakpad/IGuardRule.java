package com.oplus.breakpad;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * An interface of how to judge the crash stage and cache duration.
 *
 */
public interface IGuardRule {
    /**
     * check whether the given crashes count as normal.
     *
     * @param list the crash list.
     * @return whether the state is normal.
     */
    boolean checkIfNormal(@Nullable List<SceneCrashInfo> list);

    /**
     * cache duration.
     *
     * @return cache duration.
     */
    long cacheDuration();
}
