/*
 * Reports whether a Handler still has queued posts of a given Runnable. When VersionUtils.isQ()
 * holds, it uses the public Handler.hasCallbacks. When only isL() holds, it makes a reflective
 * call through HandlerMethods. Any other version throws UnSupportedApiVersionException.
 */
package com.oplus.compat.os;

import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

/**
 * HandlerNative是通过reflect反射调用android.os.Handler private api
 */
public class HandlerNative {

    /**
     * Check if there are any pending posts of the given callback in
     * the message queue.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasCallbacks(@NonNull Handler fwkObj, @NonNull Runnable r) throws UnSupportedApiVersionException {
        if(VersionUtils.isQ()){
            return fwkObj.hasCallbacks(r);
        } else if(VersionUtils.isL()){
            // Calling getHasCallbacks first triggers the static block, which runs RefClass.load
            // against Handler to set the field. The Boolean result is then unboxed, so a null
            // return would throw NullPointerException.
            return (Boolean) HandlerMethods.getHasCallbacks().call(fwkObj,r);
        } else {
            throw new UnSupportedApiVersionException("Not supported before L");
        }
    }

    public static class HandlerMethods {
        static {
            RefClass.load(HandlerMethods.class, Handler.class);
        }
        public static RefMethod getHasCallbacks() {
            return hasCallbacks;
        }
        private static RefMethod<Boolean> hasCallbacks;
    }
}
