/*
 * Shared status and error codes, each paired with readable text. resultMessage maps a code to a
 * sentence, and getMessage looks one up.
 */
package com.oplus.travelengine.common;

import java.util.Map;

public class StatusCode {
    public static final int CAR_CONNECTED = 5;
    public static final int CAR_NOT_CONNECTED = 4;
    public static final int ERROR_OCAR_SERVICE_UNAVAILABLE = -1004;
    public static final int ERROR_REMOTE_CALL_EXCEPTION = -1001;
    public static final int ERROR_SERVICE_UNAVAILABLE = -1000;
    public static final int ERROR_TRAVEL_FEATURE_UNAVAILABLE = -1002;
    public static final int ROAM_CAST_FAILED = -99;
    public static final int ROAM_CAST_SUCCESS = 99;
    public static final int ROAM_FAILED = 2;
    public static final int ROAM_FAILED_FEATURE_NOT_ENABLED = 20;
    public static final int ROAM_FINISHED = 3;
    public static final int ROAM_USER_CANCEL = 6;
    public static final int SUGGEST_PROGRESS = 0;
    public static final int SUGGEST_SUCCESS = 1;
    /**
     * Map.ofEntries builds an immutable map and throws on a duplicate key, so each code may appear
     * only once. For example, 0 and 1 serve both SUGGEST_PROGRESS and SUGGEST_SUCCESS and their
     * segment texts.
     */
    public static final Map<Integer, String> resultMessage = Map.ofEntries(Map.entry(0, "Return notion segment"), Map.entry(1, "Return full notion"), Map.entry(2, "Server busy"), Map.entry(3, "Roam finished whether success or failed"), Map.entry(5, "OCar is connected"), Map.entry(4, "OCar is not connected"), Map.entry(6, "User canceled navigation flow"), Map.entry(99, "Roam to car success"), Map.entry(-99, "Roam to car failed"), Map.entry(20, "Travel engine feature not enabled"), Map.entry(-1000, "service unavailable"), Map.entry(-1001, "remote call exception"), Map.entry(-1002, "Travel engine feature unavailable"), Map.entry(-1004, "OCar service unavailable"));

    /**
     * Returns null for any code without an entry, for example -1003, which no constant uses.
     */
    public static String getMessage(int i) {
        return resultMessage.get(Integer.valueOf(i));
    }
}
