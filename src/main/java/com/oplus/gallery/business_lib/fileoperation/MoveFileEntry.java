package com.oplus.gallery.business_lib.fileoperation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * File operation entry.
 */
public class MoveFileEntry {
    /**
     * Sub-task entry of a move operation.
     */
    public static final class CShotSubEntry {
        /**
         * Every field is public and mutable after build. Nothing here enforces that any of them is
         * set.
         */
        public int type;

        public int setId;

        public HashMap<Long, BackupEntry> entryHashMap;

        public ArrayList<BackupEntry> outputList;

        /**
         * getTargetPath treats null or empty as no self album.
         */
        public String selfAlbumName;

        public String albumPath;

        /**
         * Decides whether a kept burst goes under the camera folders or under the self album.
         */
        public boolean cameraAlbum;

        /**
         * Used only together with a non-empty album path to pick the target root, and passed on
         * when building self album folders.
         */
        public String bucketId;

        /**
         * Keyed by burst id. getTargetPath uses the value, as text, as the burst subfolder name.
         */
        public HashMap<Long, Long> updateCShotTimeMap;

        /**
         * Copies references only, so the maps and list are shared with the builder and whoever
         * passed them in. Changes through either side show in both.
         */
        private CShotSubEntry(Builder builder) {
             type = builder.type;
             setId = builder.setId;
             entryHashMap = builder.entryHashMap;
             outputList = builder.outputList;
             selfAlbumName = builder.selfAlbumName;
             albumPath = builder.albumPath;
             cameraAlbum = builder.cameraAlbum;
             bucketId = builder.bucketId;
             updateCShotTimeMap = builder.updateCShotTimeMap;
        }

        /**
         * Returns file operation type.
         * @return the operation type
         */
        public int getType() {
            return type;
        }

        /**
         * Returns the id of the MediaSet.
         * @return the set id
         */
        public int getSetId() {
            return setId;
        }

        /**
         * Returns the move backup file entry map.
         * @return the entry map
         */
        public HashMap<Long, BackupEntry> getEntryHashMap() {
            return entryHashMap;
        }

        /**
         * Returns the output List.
         * @return the output list
         */
        public ArrayList<BackupEntry> getOutputList() {
            return outputList;
        }

        /**
         * Returns the self album name.
         * @return the self album name
         */
        public String getSelfAlbumName() {
            return selfAlbumName;
        }

        /**
         * Returns the target album path.
         * @return the album path
         */
        public String getAlbumPath() {
            return albumPath;
        }

        /**
         * The album is belong to {@code Dir.CAMERA} or its sub-folder.
         * @return whether the album is a camera album
         */
        public boolean isCameraAlbum() {
            return cameraAlbum;
        }

        /**
         * Returns the bucket id.
         * @return the bucket id
         */
        public String getBucketId() {
            return bucketId;
        }

        /**
         * Returns the map of cshot id to updated time.
         * @return the cshot time map
         */
        public HashMap<Long, Long> getUpdateCShotTimeMap() {
            return updateCShotTimeMap;
        }

        /**
         * Build {@code CShotSubEntry} instances.
         */
        public static class Builder {
            /**
             * Unset fields keep Java defaults: 0 for the ints, false for cameraAlbum, null for the
             * rest.
             */
            public int type;

            public int setId;

            public HashMap<Long, BackupEntry> entryHashMap;

            public ArrayList<BackupEntry> outputList;

            public String selfAlbumName;

            public String albumPath;

            public boolean cameraAlbum;

            public String bucketId;

            public HashMap<Long, Long> updateCShotTimeMap;

            /**
             * Sets the file operation type.
             * @param type operation type
             * @return Builder
             */
            public Builder setType(int type) {
                this.type = type;
                return this;
            }

            /**
             * Sets the id of the MediaSet.
             * @param setId id of the MediaSet
             * @return Builder
             */
            public Builder setSetId(int setId) {
                this.setId = setId;
                return this;
            }

            /**
             * Sets the backup entry map.
             * @param entryHashMap backup entry map
             * @return Builder
             */
            public Builder setEntryHashMap(HashMap<Long, BackupEntry> entryHashMap) {
                this.entryHashMap = entryHashMap;
                return this;
            }

            /**
             * Sets the output list.
             * @param outputList output list of backup entries
             * @return Builder
             */
            public Builder setOutputList(ArrayList<BackupEntry> outputList) {
                this.outputList = outputList;
                return this;
            }

            /**
             * Sets the self album name.
             * @param selfAlbumName self album name
             * @return Builder
             */
            public Builder setSelfAlbumName(String selfAlbumName) {
                this.selfAlbumName = selfAlbumName;
                return this;
            }

            /**
             * Sets the album path.
             * @param albumPath album path
             * @return Builder
             */
            public Builder setAlbumPath(String albumPath) {
                this.albumPath = albumPath;
                return this;
            }

            /**
             * Sets the subtask is move to camera album.
             * @param cameraAlbum whether the target is a camera album
             * @return Builder
             */
            public Builder setCameraAlbum(boolean cameraAlbum) {
                this.cameraAlbum = cameraAlbum;
                return this;
            }

            /**
             * Sets the selected bucket id.
             * @param bucketId album bucket id
             * @return Builder
             */
            public Builder setBucketId(String bucketId) {
                this.bucketId = bucketId;
                return this;
            }

            /**
             * Sets the CShot time updating map.
             * @param updateCShotTimeMap map with key-value: <cshot id, time>
             * @return Builder
             */
            public Builder setCShotTimeMap(HashMap<Long, Long> updateCShotTimeMap) {
                // Writes updateCShotTimeMap, despite the shorter setter name.
                this.updateCShotTimeMap = updateCShotTimeMap;
                return this;
            }

            /**
             * Builds a CShotSubEntry.
             *
             * @return a CShotSubEntry.
             */
            public CShotSubEntry build() {
                // May be called repeatedly. Each result shares the same collections that were set
                // on this builder.
                return new CShotSubEntry(this);
            }
        }
    }
}
