/*
 * Holds three static flag-and-name pairs; only the cached pair is volatile, so only its writes are
 * seen by other threads without locking.
 */
package com.oplus.aiunit.vision;

public class StateHolder {

    public static volatile boolean sCachedFlag = false;

    public static volatile String sCachedName;

    public static boolean sPrimaryFlag = false;

    public static String sPrimaryName;

    public static boolean sSecondaryFlag = false;

    public static String sSecondaryName;
}
