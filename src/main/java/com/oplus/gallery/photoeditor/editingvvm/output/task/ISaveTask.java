package com.oplus.gallery.photoeditor.editingvvm.output.task;

import com.oplus.gallery.photoeditor.editingvvm.output.SaveData;

import org.jetbrains.annotations.NotNull;

public interface ISaveTask extends Runnable {

    @NotNull
    String getName();

    @NotNull
    SaveData getSaveData();

    /**
     * Redeclares run so that SaveTaskException is the named way a save task fails.
     */
    @Override
    void run() throws SaveTaskException;
}
