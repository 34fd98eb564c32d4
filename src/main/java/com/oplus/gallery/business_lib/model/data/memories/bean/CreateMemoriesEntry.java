/*
 * Carries the parameters for creating a memory, in two shapes: a manual entry that holds a date
 * range and a taken time, and a face entry that holds separate start and end times. Each entry is
 * filled by its own nested Builder. Its chained setters store values on the builder, and build()
 * passes the builder to the entry constructor, which copies every field. Fields that are never set
 * keep Java defaults: null for name, groupIdStr and dateRange, and 0 for the numeric fields.
 */
package com.oplus.gallery.business_lib.model.data.memories.bean;

import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;

public class CreateMemoriesEntry {
    /**
     * Manual-creation parameters; the time window is a single DateRange object rather than two
     * timestamps.
     */
    public static class CreateManualMemoriesEntry {
        /**
         * Name of memories.
         */
        public String name;

        /**
         * Created memories type.
         */
        public int type;

        /**
         * Group ids of people.
         */
        public String groupIdStr;

        /**
         * Time range.
         */
        public MemoriesScannerHelper.DateRange dateRange;

        /**
         * Taken time.
         */
        public long takenTime;

        /**
         * Name type.
         */
        public int nameType;

        /**
         * Copies the builder's fields one by one, so changing the builder after build() leaves
         * this entry unchanged. A null builder throws NullPointerException.
         */
        public CreateManualMemoriesEntry(Builder builder) {
            this.name = builder.name;
            this.type = builder.type;
            this.groupIdStr = builder.groupIdStr;
            // Only the reference is copied, so the builder and the entry hold the same DateRange
            // object.
            this.dateRange = builder.dateRange;
            this.takenTime = builder.takenTime;
            this.nameType = builder.nameType;
        }

        public MemoriesScannerHelper.DateRange getDateRange() {
            return dateRange;
        }

        public String getGroupIdStr() {
            return groupIdStr;
        }

        public String getName() {
            return name;
        }

        public int getNameType() {
            return nameType;
        }

        public long getTakenTime() {
            return takenTime;
        }

        public int getType() {
            return type;
        }

        /**
         * Holds values until build(); each setter returns this so calls can be chained.
         */
        public static class Builder {

            public String name;

            public int type;

            public String groupIdStr;

            public MemoriesScannerHelper.DateRange dateRange;

            public long takenTime;

            public int nameType;

            public Builder() {

            }

            /**
             * Each call returns a new entry that captures the builder's current values, so one
             * builder can produce several entries.
             */
            public CreateManualMemoriesEntry build() {
                return new CreateManualMemoriesEntry(this);

            }

            public Builder setDateRange(MemoriesScannerHelper.DateRange dateRange) {
                this.dateRange = dateRange;
                return this;
            }

            public Builder setGroupIdStr(String groupIdStr) {
                this.groupIdStr = groupIdStr;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setNameType(int nameType) {
                this.nameType = nameType;
                return this;
            }

            public Builder setTakenTime(long takenTime) {
                this.takenTime = takenTime;
                return this;
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }

        }

    }

    /**
     * Face-creation parameters. Unlike the manual entry, the time window is two long timestamps,
     * and there is no takenTime.
     */
    public static class CreateFaceMemoriesEntry {

        public String name;

        public int type;

        public String groupIdStr;

        public long startTime;

        public long endTime;

        public int nameType;

        /**
         * Copies all six fields from the builder; the entry keeps no link to it afterwards.
         */
        public CreateFaceMemoriesEntry(Builder builder) {
            this.name = builder.name;
            this.type = builder.type;
            this.groupIdStr = builder.groupIdStr;
            this.startTime = builder.startTime;
            this.endTime = builder.endTime;
            this.nameType = builder.nameType;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getGroupIdStr() {
            return groupIdStr;
        }

        public String getName() {
            return name;
        }

        public int getNameType() {
            return nameType;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }

        public static class Builder {

            public String name;

            public int type;

            public String groupIdStr;

            public long startTime;

            public long endTime;

            public int nameType;

            public Builder() {

            }

            /**
             * Returns a fresh entry each time, capturing the builder's values at that moment.
             */
            public CreateFaceMemoriesEntry build() {
                return new CreateFaceMemoriesEntry(this);
            }

            public Builder setEndTime(long endTime) {
                this.endTime = endTime;
                return this;
            }

            public Builder setGroupIdStr(String groupIdStr) {
                this.groupIdStr = groupIdStr;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setNameType(int nameType) {
                this.nameType = nameType;
                return this;
            }

            public Builder setStartTime(long startTime) {
                this.startTime = startTime;
                return this;
            }

            public Builder setType(int type) {
                this.type = type;
                return this;
            }

        }

    }

}
