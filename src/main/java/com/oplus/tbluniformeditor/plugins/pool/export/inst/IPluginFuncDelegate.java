package com.oplus.tbluniformeditor.plugins.pool.export.inst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * class: IPluginFuncDelegate
 * description: plugin function delegate interface.
 */
public interface IPluginFuncDelegate {
    /**
     * get algo plugin name;
     *
     * @return algo plugin name
     */
    String getAlgoPluginName();

    /**
     * Initial resource here
     *
     * @param arguments initialize arguments
     */
    @WorkerThread
    boolean initialize(@Nullable IPluginArgumentsAccessor arguments);

    /**
     * Check whether has been initialized.
     *
     * @return initialized state.
     */
    boolean hasInitialized();

    /**
     * The default reports success, so a plugin with no GL setup does not need to override this.
     * The arguments may be null here.
     */
    default boolean onBindGL(@Nullable IPluginArgumentsAccessor arguments) {
        return true;
    }

    /**
     * get input buffer info
     *
     * @param arguments output container
     * @return success or not
     */
    boolean getInputInfo(@Nullable IPluginArgumentsAccessor arguments);

    /**
     * get output buffer info
     *
     * @param arguments output container
     * @return success or not
     */
    boolean getOutputInfo(@NonNull IPluginArgumentsAccessor arguments);

    /**
     * execute plugin
     *
     * @param arguments global arguments
     * @return success or not
     */
    boolean execute(@NonNull IPluginArgumentsAccessor arguments);

    /**
     * The default does nothing and returns true. Override it together with onBindGL when binding
     * acquires resources that unbinding must give back.
     */
    default boolean onUnbindGL(@Nullable IPluginArgumentsAccessor arguments) {
        return true;
    }

    /**
     * cancel anything if required or possible
     *
     * @param arguments arguments
     * @return cancel success
     */
    boolean cancel(@NonNull IPluginArgumentsAccessor arguments);

    /**
     * Release native source
     */
    void release();
}
