/*
 * Takes a file path as input, reads the file in fixed-size blocks and sends each block downstream
 * as its own array. Only one read runs at a time: inputStream doubles as the busy flag and is
 * guarded by the instance monitor. While a read is open, stopComponent waits until the reading
 * call closes the stream and sends the "STOP" signal.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;
import com.ai.slp.library.base.exception.BASE_ERRORS;
import com.ai.slp.library.base.exception.SlpRuntimeException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件固定读取
 *
 * 按照固定的缓冲区大小读取文件，并将读取的数据逐块输出
 */
public class FileReadComponent extends DefaultStateLinkeComponent<String,byte[]> {

    public interface  PARAMS{
        IParamsKey<Integer> READ_BUFFER = new ParamsKey<>(1024);
    }


    public FileReadComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    public FileInputStream inputStream = null;

    @Override
    public void actionInEx(String path) {
        // Set only by the call that opened the stream. A call rejected below therefore leaves the
        // running read's stream open and untouched.
        boolean owner = false;
        try{
            synchronized (this){
                if(inputStream != null){
                    throw  new SlpRuntimeException(BASE_ERRORS.ERROR,"FileReadComponent Error stream not null");
                }
                owner = true;
                inputStream = new FileInputStream(path);
            }
            int readSize = getParamsValue(PARAMS.READ_BUFFER);
            byte[] buffer = new byte[readSize];
            while(true){
                int read = inputStream.read(buffer);
                // The loop ends at end of file, where read returns -1, or as soon as the run
                // status leaves START.
                if( read <= 0 || getRunStatus() != STATE.STATE_START){
                    break;
                }
                if(hasLinke()){
                    // The buffer is reused on each pass, so a copy trimmed to the bytes read is
                    // sent; a final 300-byte read into a 1024 buffer yields a 300-byte array. With
                    // no linked stage nothing is sent, but the file is still read through.
                    actionOut(Arrays.copyOf(buffer,read));
                }
            }
        }catch (IOException e){
            e.printStackTrace();
            throw  new SlpRuntimeException(BASE_ERRORS.ERROR,"FileRead ERROR::"+e.getMessage(),e);
        }finally {
            if(owner && inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(owner){
                synchronized (this){
                    inputStream = null;
                    // Wakes a stopComponent call that is waiting on "STOP" for this read to end.
                    if(getActionStatus() == STATE.STATE_STOP){
                        _notifys("STOP");
                    }
                }
            }
        }
    }

    @NotNull
    @Override
    public STATE stopComponent() {
        synchronized (this){
            if(inputStream != null){
                try {
                    //等待运行结束
                    _waits("STOP");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
        return super.stopComponent();
    }

    @Override
    public void releaseComponent() {

    }
}
