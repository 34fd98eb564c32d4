package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business;

public interface IEnhanceBusiness {

    /**
     * start enhance after the checks.
     */
    void execute();

    /**
     * start enhance directly without the checks.
     */
    void executeUnchecked();

    /**
     * The flag is passed straight to the implementation, which decides how a forced cancel
     * differs.
     */
    void cancel(boolean forceCancel);
}
