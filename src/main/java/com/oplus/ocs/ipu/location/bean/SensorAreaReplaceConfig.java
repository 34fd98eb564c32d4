package com.oplus.ocs.ipu.location.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson data holder for a list of ReplaceArea entries and a version string. It has no logic, and an
 * absent key leaves its field null.
 */
public class SensorAreaReplaceConfig {
    @SerializedName("areas")
    private List<ReplaceArea> areas;
    @SerializedName("version")
    private String version;

    /**
     * Each entry holds a single keyWords string rather than a list, alongside two replacement
     * strings, one of which is read from the areaReplaceExport key. Absent keys leave the fields
     * null.
     */
    public static class ReplaceArea {
        @SerializedName("areaReplace")
        private String areaReplace;
        @SerializedName("areaReplaceExport")
        private String areaReplaceExport;
        @SerializedName("keyWords")
        private String keyWords;

        public String getAreaReplace() {
            return this.areaReplace;
        }

        public String getAreaReplaceExport() {
            return this.areaReplaceExport;
        }

        public String getKeyWords() {
            return this.keyWords;
        }

        public void setAreaReplace(String str) {
            this.areaReplace = str;
        }

        public void setAreaReplaceExport(String str) {
            this.areaReplaceExport = str;
        }

        public void setKeyWords(String str) {
            this.keyWords = str;
        }
    }

    public List<ReplaceArea> getAreas() {
        return this.areas;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAreas(List<ReplaceArea> list) {
        this.areas = list;
    }

    public void setVersion(String str) {
        this.version = str;
    }
}
