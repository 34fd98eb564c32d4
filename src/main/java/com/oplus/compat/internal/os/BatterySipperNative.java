/*
 * Wraps a battery-usage entry so its uid, and on one branch its package name, can be read through
 * whichever access path the VersionUtils checks select. Each constructor stores its argument in
 * one of two fields, wrapper or sipper, and each getter branch reads one of them, so the
 * constructor used must match the branch the getter later takes. Branches are tested top to bottom
 * and the first check that holds wins. Any case that no branch covers throws
 * UnSupportedApiVersionException.
 */
package com.oplus.compat.internal.os;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.internal.os.BatterySipperWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

/**
 * @deprecated
 */
@Deprecated
public class BatterySipperNative {

    /**
     * Set only by the BatterySipperWrapper constructor when isQ holds. It is read by getPkgName
     * and by the isOsVersion11_3 and isQ branches of getUid.
     */
    public BatterySipperWrapper wrapper;

    /**
     * Set only by the Object constructor, and read through reflection by the isS and isO branches
     * of getUid.
     */
    public Object sipper;

    /**
     * 获取包名
     *
     * @return return a pkgName
     * @throws UnSupportedApiVersionException unSupport exception
     * @deprecated
     */
    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public String getPkgName() throws UnSupportedApiVersionException {
        // The isR test comes before isQ, so a device where both hold throws here instead of
        // reaching the compat call.
        if (VersionUtils.isR()) {
            throw new UnSupportedApiVersionException("not supported in R");
        } else if (VersionUtils.isQ()) {
            return (String) BatterySipperNativeOplusCompat.getPkgNameCompat(wrapper);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * 获取uid
     *
     * @return return a uid
     * @throws UnSupportedApiVersionException unSupport exception
     * @deprecated
     */
    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("PrivateApi")
    public int getUid() throws UnSupportedApiVersionException {
        if (VersionUtils.isT()) {
            throw new UnSupportedApiVersionException();
        } else if (VersionUtils.isS()) {
            return (int) BatterySipperRef.getUidMethod().call(sipper);
        } else if (VersionUtils.isOsVersion11_3()) {
            return wrapper.getUid();
        } else if (VersionUtils.isQ()) {
            // The compat result is cast to Integer and then unboxed to the int return value.
            return (Integer) BatterySipperNativeOplusCompat.getUidCompat(wrapper);
        } else if (VersionUtils.isO()) {
            return (int) BatterySipperRef.getUidMethod().call(sipper);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * 构造器
     *
     * @param wrapper the BatterySipper
     * @throws UnSupportedApiVersionException unSupport exception
     * @deprecated BatterySipper
     */
    @Deprecated
    public BatterySipperNative(BatterySipperWrapper wrapper) throws UnSupportedApiVersionException {
        if (VersionUtils.isQ()) {
            this.wrapper = wrapper;
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * 构造器
     *
     * @param object the BatterySipper
     * @throws UnSupportedApiVersionException unSupport exception
     * @deprecated BatterySipper
     */
    @Deprecated
    public BatterySipperNative(Object object) throws UnSupportedApiVersionException {
        if (VersionUtils.isT()) {
            throw new UnSupportedApiVersionException();
        } else if (VersionUtils.isO() || VersionUtils.isS()) {
            this.sipper = object;
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    public static class BatterySipperRef {
        private static RefMethod<Integer> getUid;

        static {
            // getUid is assigned nowhere in this class, so getUidMethod returns whatever this
            // RefClass.load call against BatterySipper leaves in that field.
            RefClass.load(BatterySipperRef.class, "com.android.internal.os.BatterySipper");
        }

        public static RefMethod getUidMethod() {
            return getUid;
        }
    }
}
