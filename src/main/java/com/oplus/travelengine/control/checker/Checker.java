/*
 * Declares a boolean check run against a Context, plus a name for each checker.
 */
package com.oplus.travelengine.control.checker;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface Checker {
    public abstract boolean check(@NotNull Context context);

    @NotNull
    public abstract String getCheckerName();
}
