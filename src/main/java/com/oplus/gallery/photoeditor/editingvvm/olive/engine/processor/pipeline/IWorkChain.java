package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline;

import java.io.IOException;

/**
 * IWorkChain
 *
 */
public interface IWorkChain<Param> {

    Param getParam();

    /**
     * Passes the param on along the chain; I/O failures reach the caller as IOException.
     */
    void proceed(Param param) throws IOException;

    void success(Param param);

    void fail(Param param);

    void destroy();
}
