/*
 * Writes each incoming byte array to the file named by WRITE_FILE_PATH and passes the same array
 * downstream. The file is opened on start and closed on stop. actionInEx and stopComponent share
 * the instance lock, so a close cannot happen in the middle of a write.
 */
package com.ai.slp.library.impl.component;

import com.sybetro.library.common.log.Logs;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;
import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.SlpRuntimeException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileWriteComponent extends DefaultStateLinkeComponent<byte[],byte[]> {

    public interface  PARAMS{
        IParamsKey<String> WRITE_FILE_PATH = new ParamsKey<>(null);
    }

    public FileWriteComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    public FileOutputStream outputStream;

    @NotNull
    @Override
    public STATE startComponent() {
        try {
            String path = getParamsValue(PARAMS.WRITE_FILE_PATH);
            Logs.INFOS.log("WriteFile::"+path);
            // FileOutputStream truncates an existing file, so each start begins a fresh file. A
            // failure to open becomes an SlpRuntimeException that aborts the start.
            outputStream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logs.ERROR.logException(e);
            throw  new SlpRuntimeException(BASE_ERRORS.ERROR,e);
        }
        return super.startComponent();
    }

    @NotNull
    @Override
    synchronized public STATE stopComponent() {
        if(outputStream != null){
            try {
                // A failed close is only logged. The stream is cleared either way, so a later
                // start opens a new one.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logs.ERROR.logException(e);
            }
            outputStream = null;
        }
        return super.stopComponent();
    }

    @Override
    synchronized public void actionInEx(byte[] mp3) {
        // Data that arrives while the component is not started, or after stop has cleared the
        // stream, is dropped and not forwarded.
        if(getRunStatus() != STATE.STATE_START){
            return;
        }
        if(outputStream != null){
            try {
                outputStream.write(mp3);
                // Flushed per chunk, so the file holds every chunk written so far. Data is
                // forwarded only after a successful write.
                outputStream.flush();
                actionOut(mp3);
            } catch (IOException e) {
                Logs.ERROR.logException(e);
                throw  new SlpRuntimeException(BASE_ERRORS.ERROR,e);
            }
        }
    }

    @Override
    public void releaseComponent() {

    }
}
