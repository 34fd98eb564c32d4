/*
 * Contract for how an editing session ends: it fills an outgoing Intent for an IntentType, picks
 * the CancelOperation, and names the FinishOperation to run after saving.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments.exit;

import android.content.Intent;

import com.oplus.gallery.photoeditor.editingvvm.inputarguments.CancelOperation;
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.FinishOperation;
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.IntentType;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface IExitRule {
    void fillIntentForType(@NotNull IntentType intentType, @NotNull Intent intent);

    /**
     * hasChanged is a function, so an implementation evaluates it only if its choice depends on
     * it.
     */
    @NotNull
    CancelOperation getCancelOperation(@NotNull Function0<Boolean> hasChanged);

    @NotNull
    FinishOperation getFinishOperation();
}
