/*
 * Gives access to several environment directories, with every result typed as Object. The four
 * directory getters call reflection handles held by the nested BaseEnvironmentMethods, passing no
 * receiver. A per-user wrapper is built from an int id, and that same object is later passed back
 * to read the user's external storage directory. The vendor directory comes straight from
 * EnvironmentWrapper.
 */
package com.oplus.compat.os;

import com.calvofen.inner.os.EnvironmentWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

import java.io.File;

public class EnvironmentNativeOplusCompat {

public static class BaseEnvironmentMethods {
    private static RefMethod<File> getOppoEngineerDirectory;
    private static RefMethod<File> getOppoCustomDirectory;
    private static RefMethod<File> getOppoVersionDirectory;
    private static RefMethod<File> getOppoProductDirectory;

    static {
        // RefClass.load is the only code here that sets the private RefMethod fields, so the
        // getters below return whatever it assigned when the class was first used.
        RefClass.load(BaseEnvironmentMethods.class, "android.os.OppoBaseEnvironment");
    }

    public static RefMethod getOppoEngineerDirectory() {
        return getOppoEngineerDirectory;
    }

    public static RefMethod getOppoCustomDirectory() {
        return getOppoCustomDirectory;
    }

    public static RefMethod getOppoVersionDirectory() {
        return getOppoVersionDirectory;
    }

    public static RefMethod getOppoProductDirectory() {
        return getOppoProductDirectory;
    }
}

    public static Object getUserEnvironmentWrapperQCompat(int id) {
        return new EnvironmentWrapper.UserEnvironmentWrapper(id);
    }

    /**
     * The argument must be an object returned by getUserEnvironmentWrapperQCompat, or the cast
     * throws ClassCastException.
     */
    public static Object getExternalStorageDirectoryQCompat(Object wrapper) {
        return ((EnvironmentWrapper.UserEnvironmentWrapper) wrapper).getExternalStorageDirectory();
    }

    public static Object getOplusProductDirectoryForQ(){
        // Passing null to call supplies no receiver object to the reflected method. The same
        // pattern is used by the three getters below.
        return BaseEnvironmentMethods.getOppoProductDirectory().call(null);
    }

    public static Object getOplusVersionDirectoryForQ(){
        return BaseEnvironmentMethods.getOppoVersionDirectory().call(null);
    }

    public static Object getOplusCustomDirectoryForQ(){
        return BaseEnvironmentMethods.getOppoCustomDirectory().call(null);
    }

    public static Object getOplusEngineerDirectoryForQ(){
        return BaseEnvironmentMethods.getOppoEngineerDirectory().call(null);
    }

    public static Object getVendorDirectoryCompat() {
        return EnvironmentWrapper.getVendorDirectory();
    }
}
