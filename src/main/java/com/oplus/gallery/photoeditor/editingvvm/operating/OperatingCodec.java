/*
 * Turns a list of records into a string and parses such a string back into a list. Both results
 * are non-null.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface OperatingCodec{

    @NotNull
    String write(@NotNull ArrayList<OperatingRecord> operatingRecord);

    @NotNull
    ArrayList<OperatingRecord> read(@NotNull String jsonRecord);
}
