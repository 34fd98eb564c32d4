package com.oplus.aiunit.vision;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class ListFactory {

    private ListFactory() {
    }
    /** For Map.computeIfAbsent: a new empty list for a missing key. */
    @SuppressWarnings("rawtypes")
    public static final Function TO_LIST = key -> new ArrayList();
}
