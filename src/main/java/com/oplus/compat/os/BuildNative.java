/*
 * Reads the device serial number through a remote component request. The request is made only when
 * VersionUtils.isT() is false and isR() is true. Every other version raises
 * UnSupportedApiVersionException.
 */
package com.oplus.compat.os;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.epona.Response;

/**
 * Compat class for android.os.Build
 */
public class BuildNative{

    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static String getSerial() throws UnSupportedApiVersionException {
        // The isT check runs before isR, so any version where isT() holds is rejected even if
        // isR() would also hold.
        if (VersionUtils.isT()){
            throw new UnSupportedApiVersionException("not support upper T");
        } else if (VersionUtils.isR()) {
            // AiUnitUtils runs getSerial on android.os.Build, and the value is read from the
            // response bundle under the "result" key.
            Response response = AiUnitUtils.buildComponentRequestAndExecute("android.os.Build", "getSerial");
            if (response.isSuccessful()){
                return response.getBundle().getString("result");
            }
            // A failed request returns null rather than throwing, so callers must check for null.
            return null;
        }else {
            throw new UnSupportedApiVersionException();
        }
    }

}
