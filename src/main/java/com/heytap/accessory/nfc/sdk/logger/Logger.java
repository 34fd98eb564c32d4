/*
 * Defines a logging sink that takes a level, tag and message; Level's four severities run from
 * DEBUG to ERROR, and getEntries lists them once.
 */
package com.heytap.accessory.nfc.sdk.logger;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface Logger {
    void log(Level level, String tag, String msg);

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR;

        private static final EnumEntries<Level> ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Level> getEntries() {
            return ENTRIES;
        }
    }
}
