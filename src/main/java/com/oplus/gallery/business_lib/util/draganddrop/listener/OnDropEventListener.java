/*
 * Callback that receives the drop support type and the dropped items as pairs of a string and a
 * Uri.
 */
package com.oplus.gallery.business_lib.util.draganddrop.listener;

import android.net.Uri;

import java.util.ArrayList;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface OnDropEventListener {
    void onDrop(@NotNull DropEventProxy.DropSupportType dropSupportType, @NotNull ArrayList<Pair<String, Uri>> dropItems);
}
