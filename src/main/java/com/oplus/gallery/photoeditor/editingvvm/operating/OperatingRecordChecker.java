/*
 * Base for checks over a list of records. Subclasses return a non-null CheckResult.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class OperatingRecordChecker {

    @NotNull
    public abstract CheckResult check(@NotNull List<? extends OperatingRecord> records);

}
