// Stand-in for the classifier SDK's trace recorder: each traced section keeps its durations, in milliseconds.
package com.soldalix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleTrace {
    /** The durations recorded for one traced section. */
    public static class TraceData {
        public final List<Long> durations = new ArrayList<>();

        /** Mean duration, 0 before anything is recorded. */
        public double average() {
            long sum = 0;
            for (Long duration : durations) {
                sum += duration;
            }
            return durations.isEmpty() ? 0 : (double) sum / durations.size();
        }

        /** A section's mean duration. */
        public static Object mapEntry(Map.Entry<String, TraceData> entry) {
            return entry.getValue().average();
        }

        /** How often a section was traced. */
        public static Object convertEntry(Map.Entry<String, TraceData> entry) {
            return entry.getValue().durations.size();
        }

        /** A section as "name: mean ms". */
        public static Object transformEntry(Map.Entry<String, TraceData> entry) {
            return entry.getKey() + ": " + entry.getValue().average() + " ms";
        }

        public static double entryToDouble(Map.Entry<String, TraceData> entry) {
            return entry.getValue().average();
        }

        public static double longToDouble(Long value) {
            return value.doubleValue();
        }
    }
}
