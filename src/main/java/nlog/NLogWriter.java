/*
 * Implements LogWriter by handing calls to a LogEngine held in the public engine field. init
 * builds the engine from Settings, and setConfig rebuilds it from a given config. In debug builds,
 * a status listener copies engine status to Android's log. Each call to the engine catches its
 * failures and prints them only when Logger.isDebug is true.
 */
package nlog;

import nlog.engine.LogConfig;
import nlog.engine.LogEngine;
import nlog.engine.StatusListener2;
import nlog.engine.callback.LogCallback;

import android.util.Log;

import com.oplus.log.Logger;
import com.oplus.log.Settings;

public class NLogWriter implements LogWriter{
    /**
     * Stays null until init or setConfig creates an engine. Before that, write, setCallback and
     * flush throw NullPointerException, which their catch blocks absorb.
     */
    public LogEngine engine =null;
    @Override
    public void init(Settings settings) {
        try {
            // Copies the cache dir, path, expiry days and name prefix from Settings. If building
            // the config fails, engine keeps its earlier value.
            LogConfig config = new LogConfig.Builder().cacheDir(settings.getCacheDir())
                    .path(settings.getPath())
                    .fileExpireDays(settings.getFileExpireDays())
                    .namePrefix(settings.getNamePrefix())
                    .secretKey("0123456789012345".getBytes())
                    .iv("0123456789012345".getBytes())
                    .build();
            engine = new LogEngine();
            engine.setConfig(config);
            if (Logger.isDebug()){
                engine.setStatusListener(new StatusListener2() {
                    @Override
                    public void onStatus(String status, int code) {
                        Log.i("NLogWriter", "loganProtocolStatus: "+status +","+code);
                    }
                });
            }


        }catch (Throwable e){
            if (Logger.isDebug()){
                e.printStackTrace();
            }
        }
    }




    @Override
    public void reset(){
        setCallback(null);
    }
    @Override
    public void setConfig(LogConfig config) {
        try {
            // Replaces any earlier engine instead of reconfiguring it. The old engine is not
            // flushed here.
            engine = new LogEngine();
            engine.setConfig(config);
            if (Logger.isDebug()){
                engine.setStatusListener(new StatusListener2() {
                    @Override
                    public void onStatus(String status, int code) {
                        Log.i("NLogWriter", "loganProtocolStatus: "+status +","+code);
                    }
                });
            }
        }catch (Throwable e){
            if (Logger.isDebug()){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void write(String tag, String msg, byte level, int logType) {
        try {
            engine.write(tag,msg,level,logType);
        }catch (Exception e){
            if (Logger.isDebug()){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setCallback(LogCallback callback) {
        try {
            engine.setCallback(callback);
        }catch (Exception e){
            if (Logger.isDebug()){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void flush() {
        try {
            engine.flush();
        }catch (Exception e){
            if (Logger.isDebug()){
                e.printStackTrace();
            }
        }
    }
}
