// Stand-in for the AI engine SDK's environment setter (name kept from the first commit's call).
package com.sybetro.library;

public final class AnimationState {
    private AnimationState() {
    }

    /** Sets an environment value of the engine (kept in the process's system properties). */
    public static void ev(String key, String value, int overwrite) {
        if (overwrite != 0 || System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }
}
