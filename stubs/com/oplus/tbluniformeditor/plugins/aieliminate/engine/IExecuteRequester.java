// Stand-in for the uniform editor SDK's running-request handle.
package com.oplus.tbluniformeditor.plugins.aieliminate.engine;

public interface IExecuteRequester {
    void execute();

    void cancel();

    void resume();

    void stop();
}
