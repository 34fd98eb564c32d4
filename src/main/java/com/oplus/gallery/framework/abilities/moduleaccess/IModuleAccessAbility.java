/*
 * Contract for cross-module calls: a key string and an optional Bundle go in and an optional
 * Bundle comes back. Callbacks mapping a Bundle to a Bundle are registered or removed by string
 * key, and implementations can be closed.
 */
package com.oplus.gallery.framework.abilities.moduleaccess;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IModuleAccessAbility extends AutoCloseable {
    @Nullable
    Bundle processCallCrossModule(@NotNull String str, @Nullable Bundle bundle);

    @Nullable
    Boolean registerCallback(@NotNull String str, @NotNull Function1<? super Bundle, Bundle> function1);

    void unregisterCallback(@NotNull String str);
}
