package com.oplus.travelengine.databroadcast;

import org.jetbrains.annotations.NotNull;

/**
 * Constant names differ from their string values. For example, PROCESSOR_TYPE is "EXTRA_TYPE", so
 * lookups must match on the value.
 */
public final class DataBroadcastEnumKt {
    @NotNull
    public static final String PROCESSOR_DATA = "EXTRA_DATA";
    @NotNull
    public static final String PROCESSOR_TYPE = "EXTRA_TYPE";
}
