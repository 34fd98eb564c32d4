package com.oplus.gallery.videoeditorpage.resource.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 ** @Description: song response
 ** Resource bean
 */
public final class SongByTagResponseBean {

    /**
     * The top-level "version" key fills totalVersion. It is a boxed Long, so a missing key stays
     * null instead of reading as 0.
     */
    @SerializedName("version")
    @Nullable
    private Long totalVersion;

    /**
     * The JSON key is "list", not "songList". The field is null when the response carries no list.
     */
    @SerializedName("list")
    @Nullable
    private List<SongListBean> songList;

    /**
     * get song list
     *
     * @return List<SongListBean>
     */
    @Nullable
    public final List<SongListBean> getSongList() {
        return songList;
    }

    /**
     * get total version
     *
     * @return Long
     */
    @Nullable
    public final Long getTotalVersion() {
        return totalVersion;
    }

    /**
     * set song list
     *
     * @param songList List<SongListBean>
     */
    public final void setSongList(@Nullable List<SongListBean> songList) {
        this.songList = songList;
    }

    /**
     * set total version
     *
     * @param totalVersion Long
     */
    public final void setTotalVersion(@Nullable Long totalVersion) {
        this.totalVersion = totalVersion;
    }

    @Override
    @NotNull
    public String toString() {
        // The song list is printed through each element's toString, so a long list gives a long
        // string.
        return new StringBuilder("SongByTagResponseBean(totalVersion=").append(totalVersion).append(", songList=")
                .append(songList).append(')').toString();
    }


    /**
     * Entry of the "list" array. Several JSON keys differ from the field names: songFileMd5 fills
     * fileHash, songFileSize fills fileSize, and isPreset fills preset. Renaming a field is
     * harmless, but changing a SerializedName value stops that key from being read.
     */
    public static final class SongListBean extends BaseResourceBean {

        /**
         * get Audio time length
         *
         * @return the long
         */
        public final long getAudioTimeLength() {
            return audioTimeLength;
        }

        /**
         * get category
         *
         * @return the String
         */
        @Nullable
        public final String getCategory() {
            return category;
        }

        /**
         * get Chinese name
         *
         * @return the String
         */
        @Nullable
        public final String getChName() {
            return chName;
        }

        /**
         * get English name
         *
         * @return the String
         */
        @Nullable
        public final String getEnName() {
            return enName;
        }

        /**
         * get file md5
         *
         * @return the String
         */
        @Nullable
        public final String getFileHash() {
            return fileHash;
        }

        /**
         * get file path
         *
         * @return the String
         */
        @Nullable
        public final String getFilePath() {
            // The getter is named FilePath, but it returns the songFilePath field, which is read
            // from the "songFilePath" key.
            return songFilePath;
        }

        /**
         * get file size
         *
         * @return the file size
         */
        public final long getFileSize() {
            return fileSize;
        }

        /**
         * get icon path
         *
         * @return the String
         */
        @Nullable
        public final String getIconPath() {
            return iconPath;
        }

        /**
         * get position, resource location index
         *
         * @return the position
         */
        public final int getPosition() {
            return position;
        }

        /**
         * get song id
         *
         * @return the song id
         */
        @Nullable
        public final String getSongId() {
            return songId;
        }

        /**
         * get source of music
         *
         * @return the String
         */
        @Nullable
        public final String getSource() {
            return source;
        }

        /**
         * get tag of music
         *
         * @return the String
         */
        @Nullable
        public final String getTag() {
            return tag;
        }

        /**
         * get update time
         *
         * @return the String
         */
        @Nullable
        public final String getUpdateTime() {
            return updateTime;
        }

        /**
         * get version
         *
         * @return the version
         */
        public final long getVersion() {
            return version;
        }

        /**
         * get Chinese name
         *
         * @return the String
         */
        @Nullable
        public final String getZhName() {
            return zhName;
        }

        /**
         * Query if this object is Preset.
         *
         * @return return true if this object is preset
         */
        public final boolean isPreset() {
            return preset;
        }

        /**
         * set Audio length
         *
         * @param audioTimeLength the long
         */
        public final void setAudioTimeLength(long audioTimeLength) {
            this.audioTimeLength = audioTimeLength;
        }

        /**
         * set category
         *
         * @param category the String
         */
        public final void setCategory(@Nullable String category) {
            this.category = category;
        }

        /**
         * set Chinese song name
         *
         * @param chName the String
         */
        public final void setChName(@Nullable String chName) {
            this.chName = chName;
        }

        /**
         * set English song name
         *
         * @param enName the String
         */
        public final void setEnName(@Nullable String enName) {
            this.enName = enName;
        }

        /**
         * set file md5
         *
         * @param fileHash the String
         */
        public final void setFileHash(@Nullable String fileHash) {
            this.fileHash = fileHash;
        }

        /**
         * set file path
         *
         * @param filePath the String
         */
        public final void setFilePath(@Nullable String filePath) {
            this.songFilePath = filePath;
        }

        /**
         * set file size
         *
         * @param fileSize the long
         */
        public final void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * set icon path
         *
         * @param iconPath the String
         */
        public final void setIconPath(@Nullable String iconPath) {
            this.iconPath = iconPath;
        }

        /**
         * set position of the song
         *
         * @param position the int
         */
        public final void setPosition(int position) {
            this.position = position;
        }

        /**
         * set whether the song is preset
         *
         * @param preset the boolean
         */
        public final void setPreset(boolean preset) {
            this.preset = preset;
        }

        /**
         * set song id.
         *
         * @param songId the song id.
         */
        public final void setSongId(@Nullable String songId) {
            this.songId = songId;
        }

        /**
         * set the source of  music
         *
         * @param source the String
         */
        public final void setSource(@Nullable String source) {
            this.source = source;
        }

        /**
         * set music tag.
         *
         * @param tag the String
         */
        public final void setTag(@Nullable String tag) {
            this.tag = tag;
        }

        /**
         * set update time.
         *
         * @param updateTime the String
         */
        public final void setUpdateTime(@Nullable String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * set music version.
         *
         * @param version the long
         */
        public final void setVersion(long version) {
            this.version = version;
        }

        /**
         * set Chinese name
         *
         * @param zhName the String
         */
        public final void setZhName(@Nullable String zhName) {
            this.zhName = zhName;
        }

        @Override
        @NotNull
        public String toString() {
            // Only the id, zhName and numeric fields are printed. The other names, the paths and
            // the hash are left out.
            return new StringBuilder("SongListBean(songId=").append(songId)
                    .append(", zhName=").append(zhName)
                    .append(", fileSize=").append(fileSize)
                    .append(", position=").append(position)
                    .append(", version=").append(version)
                    .append(", audioTimeLength=").append(audioTimeLength)
                    .append(')').toString();

        }


        /**
         * songId is a String here, unlike the int in MusicResponseBean, so both numeric and text
         * ids parse.
         */
        @SerializedName("songId")
        @Nullable
        private String songId;

        @SerializedName("zhName")
        @Nullable
        private String zhName;

        @SerializedName("chName")
        @Nullable
        private String chName;

        @SerializedName("enName")
        @Nullable
        private String enName;

        @SerializedName("iconPath")
        @Nullable
        private String iconPath;

        @SerializedName("songFilePath")
        @Nullable
        private String songFilePath;

        /**
         * Holds the "songFileMd5" value. It is exposed as getFileHash/setFileHash.
         */
        @SerializedName("songFileMd5")
        @Nullable
        private String fileHash;

        /**
         * A primitive, so it is 0 when "songFileSize" is absent. That cannot be told apart from a
         * real size of 0.
         */
        @SerializedName("songFileSize")
        private long fileSize;

        @SerializedName("tag")
        @Nullable
        private String tag;

        /**
         * The JSON key is "isPreset". The field is false when the key is absent.
         */
        @SerializedName("isPreset")
        private boolean preset;

        @SerializedName("source")
        @Nullable
        private String source;

        @SerializedName("category")
        @Nullable
        private String category;

        @SerializedName("updateTime")
        @Nullable
        private String updateTime;

        /**
         * Defaults to -1 when "position" is missing, because Gson builds this class through its
         * implicit no-arg constructor and keeps field initializers. Any value present in the JSON
         * overwrites it.
         */
        @SerializedName("position")
        private int position = -1;

        /**
         * Same -1 default as position, so a missing per-song version is distinct from version 0.
         */
        @SerializedName("version")
        private long version = -1;

        /**
         * 0 when "audioTimeLength" is absent. This bean does not fix the unit.
         */
        @SerializedName("audioTimeLength")
        private long audioTimeLength;

    }
}
