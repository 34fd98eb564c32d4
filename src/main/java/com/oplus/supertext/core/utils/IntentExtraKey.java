/*
 * Intent extra key under which selected text is passed, held on a singleton holder object.
 */
package com.oplus.supertext.core.utils;

import org.jetbrains.annotations.NotNull;

/**
 * intent key
 */
public final class IntentExtraKey {

    @NotNull
    public static final IntentExtraKey INSTANCE = new IntentExtraKey();

    @NotNull
    public static final String INTENT_EXTRA_SELECT_TEXT = "intent_extra_select_text";
}
