package com.oplus.gallery.videoeditorpage.resource.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 ** @Description: Music Response json bean.
 ** Resource bean
 */
public class MusicResponseBean {
    /**
     * Gson fills this from the "songList" key. It stays null when the key is absent, so check it
     * before iterating.
     */
    @SerializedName("songList")
    private List<SongListBean> songList;

    /***
     * get music(song) list.
     * @return the List<SongListBean>
     */
    public List<SongListBean> getSongList() {
        return songList;
    }

    /**
     * set music(song) list.
     *
     * @param songList the List<SongListBean>
     */
    public void setSongList(List<SongListBean> songList) {
        this.songList = songList;
    }

    /**
     * Music(Song) list info.
     */
    public static class SongListBean extends BaseResourceBean {
        /**
         * zhName and chName come from separate JSON keys and are stored separately. Neither is
         * derived from the other.
         */
        @SerializedName("zhName")
        private String zhName;

        @SerializedName("chName")
        private String chName;

        @SerializedName("enName")
        private String enName;

        /**
         * songId is an int here, but SongByTagResponseBean reads "songId" as a String. A
         * non-numeric id in this payload makes Gson fail the whole parse; a missing one reads as
         * 0.
         */
        @SerializedName("songId")
        private int songId;

        @SerializedName("songFilePath")
        private String songFilePath;

        @SerializedName("iconPath")
        private String iconPath;

        /**
         * The update time is kept as the raw JSON string. This bean does no date parsing, so
         * callers must not assume a format.
         */
        @SerializedName("updateTime")
        private String updateTime;

        /**
         * get Chinese name.
         *
         * @return song Chinese name
         */
        public String getChName() {
            return chName;
        }

        /**
         * get English name.
         *
         * @return song English name
         */
        public String getEnName() {
            return enName;
        }

        /**
         * get song icon path.
         *
         * @return the iconPath
         */
        public String getIconPath() {
            return iconPath;
        }

        /**
         * get song file path.
         *
         * @return the songFilePath
         */
        public String getSongFilePath() {
            return songFilePath;
        }

        /**
         * get song id.
         *
         * @return songId
         */
        public int getSongId() {
            return songId;
        }

        /**
         * get update time.
         *
         * @return update time
         */
        public String getUpdateTime() {
            return updateTime;
        }

        /***
         * get zhName.
         *
         * @return the zhName
         */
        public String getZhName() {
            return zhName;
        }

        /**
         * set Chinese name.
         *
         * @param chName the song Chinese name
         */
        public void setChName(String chName) {
            this.chName = chName;
        }

        /**
         * set English name.
         *
         * @param enName the song English name
         */
        public void setEnName(String enName) {
            this.enName = enName;
        }

        /**
         * set song icon path.
         *
         * @param iconPath the song icon file path
         */
        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        /**
         * set song file path.
         *
         * @param songFilePath the song file path
         */
        public void setSongFilePath(String songFilePath) {
            this.songFilePath = songFilePath;
        }

        /**
         * set song id.
         *
         * @param songId the song id.
         */
        public void setSongId(int songId) {
            this.songId = songId;
        }

        /**
         * set update time.
         *
         * @param updateTime the update time of song.
         */
        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * set zhName.
         *
         * @param zhName the song zhName
         */
        public void setZhName(String zhName) {
            this.zhName = zhName;
        }
    }
}
