package com.oplus.gallery.framework.abilities.taskmanage.task;

import org.jetbrains.annotations.NotNull;

/**
 * Consts for different task entrance names
 */
public final class TaskEntranceConst {

    /**
     * Consts for entrance names in timeline
     */
    public static final class Timeline {
        /**
         * DataModel setDataModel() method
         */
        @NotNull
        public static final String SET_DATA_MODEL = "setDataModel";

        /**
         * onStart() method
         */
        @NotNull
        public static final String ON_START = "onStart";

        /**
         * onResume() method
         */
        @NotNull
        public static final String ON_RESUME = "onResume";

        /**
         * init() method
         */
        @NotNull
        public static final String INIT = "init";

        /**
         * needSkipRefreshData() method
         */
        @NotNull
        public static final String NEED_SKIP_REFRESH_DATA = "needSkipRefreshData";

        /**
         * switchSlidingWindow() method
         */
        @NotNull
        public static final String SWITCH_SLIDING_WINDOW = "switchSlidingWindow";

        /**
         * onCacheRangeChanged() method
         */
        @NotNull
        public static final String ON_CACHE_RANGE_CHANGED = "onCacheRangeChanged";

        /**
         * Get the unique instance of {@link Timeline}.
         */
        @NotNull
        public static final Timeline INSTANCE = new Timeline();

        /**
         * Private so that INSTANCE stays the only Timeline object. Each entrance name is a plain
         * string equal to the method it labels, such as "onStart". Renaming one of those methods
         * leaves the string as it was unless it is edited here too.
         */
        private Timeline() {
            // no-op
        }
    }
}
