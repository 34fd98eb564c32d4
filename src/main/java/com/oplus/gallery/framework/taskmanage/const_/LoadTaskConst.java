/*
 * Holds the task-loading debug switches and monitor settings, each read once from system
 * properties when the class is first loaded. MONITOR_STYLE and MONITOR_MODE are stored as enum
 * ordinals, with defaults of LOGCAT (0) and PREPARED (1). For example, setting the mode property
 * to 0 selects ALL. The instance getters return the same static values.
 */
package com.oplus.gallery.framework.taskmanage.const_;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public final class LoadTaskConst {

    @NotNull
    public static final LoadTaskConst INSTANCE = new LoadTaskConst();

    @NotNull
    public static final String TAG = "LOADTASK.";

    public static final boolean TASKLOAD_DEBUG = GallerySystemProperties.getBoolean("debug.gallery.taskload.control.switch", false);

    public static final boolean MONITOR_DEBUG = GallerySystemProperties.getBoolean("debug.gallery.taskmonitor.switch", false);

    /**
     * Any integer is accepted here and it is not range-checked against the enum's entries.
     */
    public static final int MONITOR_STYLE = GallerySystemProperties.getInt("debug.gallery.task.monitor.style", MonitorStyle.LOGCAT.ordinal());

    /**
     * Compare this against MonitorMode ordinals, so reordering that enum's constants changes what
     * a stored number means.
     */
    public static final int MONITOR_MODE = GallerySystemProperties.getInt("debug.gallery.task.monitor.mode", MonitorMode.PREPARED.ordinal());

    public final boolean getTASKLOAD_DEBUG() {
        return TASKLOAD_DEBUG;
    }

    public final boolean getMONITOR_DEBUG() {
        return MONITOR_DEBUG;
    }

    public final int getMONITOR_STYLE() {
        return MONITOR_STYLE;
    }

    public final int getMONITOR_MODE() {
        return MONITOR_MODE;
    }

    public enum MonitorStyle {
        LOGCAT;

        private static final EnumEntries<MonitorStyle> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<MonitorStyle> getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * Each constant carries a capitalised label, for example COMPLETE gives "Completed".
     */
    public enum MonitorTag {
        PREPARED("Prepared"),
        RUNNING("Running"),
        COMPLETE("Completed"),
        CANCEL("Cancelled");

        private static final EnumEntries<MonitorTag> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        private final String tag;

        MonitorTag(String tag) {
            this.tag = tag;
        }

        @NotNull
        public final String getTag() {
            return this.tag;
        }

        @NotNull
        public static EnumEntries<MonitorTag> getEntries() {
            return $ENTRIES;
        }
    }

    public enum MonitorMode {
        /**
         * The declaration order sets the ordinals that MONITOR_MODE holds, running from ALL = 0 up
         * to COMPLETE_CANCELED = 8.
         */
        ALL, PREPARED, RUNNING, CANCELED, COMPLETED, PRE_RUN, PRE_COMPLETE, PRE_RUN_COMPLETE, COMPLETE_CANCELED;

        private static final EnumEntries<MonitorMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<MonitorMode> getEntries() {
            return $ENTRIES;
        }
    }
}
