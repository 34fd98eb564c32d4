/*
 * Plain data holder that Gson fills from JSON, with each field bound to the key named in its
 * SerializedName annotation. It carries several lists of names, two lists of DisputingArea
 * entries, and a version string. Each DisputingArea pairs country and area name lists with a
 * replacement name and a forceReplace flag. It holds no logic, and getters return the stored lists
 * themselves, so changes made through them alter this config.
 */
package com.oplus.ocs.ipu.location.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonAreaConfig {
    /**
     * Keys absent from the JSON leave the matching list null, so callers get null rather than an
     * empty list.
     */
    @SerializedName("autonomousPrefecture")
    private List<String> autonomousPrefecture;
    /**
     * The annotation value, not the field name, decides which JSON key fills a field. Renaming a
     * field leaves parsing unchanged, but editing the annotation changes which key is read.
     */
    @SerializedName("checkCountryWithoutOtherFields")
    private List<String> checkCountryWithoutOtherFields;
    @SerializedName("cityKey")
    private List<String> cityKey;
    /**
     * domestic and export use the same DisputingArea entry type under two separate keys.
     */
    @SerializedName("domestic")
    private List<DisputingArea> domestic;
    @SerializedName("export")
    private List<DisputingArea> export;
    @SerializedName("usedMainAdminArea")
    private List<String> usedMainAdminArea;
    @SerializedName("usedSubAdminAreaCountry")
    private List<String> usedSubAdminAreaCountry;
    /**
     * Kept as a String here, while SensorAreaConfig reads its version as an int.
     */
    @SerializedName("version")
    private String version;

    /**
     * When the forceReplace key is absent the flag stays false, the default of a Java boolean. The
     * other absent keys in an entry leave their fields null.
     */
    public static class DisputingArea {
        @SerializedName("country")
        private List<String> country;
        @SerializedName("disputingArea")
        private List<String> disputingArea;
        @SerializedName("forceReplace")
        private boolean forceReplace;
        @SerializedName("replaceName")
        private String replaceName;

        public List<String> getCountry() {
            return this.country;
        }

        public List<String> getDisputingArea() {
            return this.disputingArea;
        }

        public String getReplaceName() {
            return this.replaceName;
        }

        public boolean isForceReplace() {
            return this.forceReplace;
        }

        public void setCountry(List<String> list) {
            this.country = list;
        }

        public void setDisputingArea(List<String> list) {
            this.disputingArea = list;
        }

        public void setForceReplace(boolean z) {
            this.forceReplace = z;
        }

        public void setReplaceName(String str) {
            this.replaceName = str;
        }
    }

    public List<String> getAutonomousPrefecture() {
        return this.autonomousPrefecture;
    }

    public List<String> getCheckCountryWithoutOtherFields() {
        return this.checkCountryWithoutOtherFields;
    }

    public List<String> getCityKey() {
        return this.cityKey;
    }

    public List<DisputingArea> getDomestic() {
        return this.domestic;
    }

    public List<DisputingArea> getExport() {
        return this.export;
    }

    public List<String> getUsedMainAdminArea() {
        return this.usedMainAdminArea;
    }

    public List<String> getUsedSubAdminAreaCountry() {
        return this.usedSubAdminAreaCountry;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAutonomousPrefecture(List<String> list) {
        this.autonomousPrefecture = list;
    }

    public void setCheckCountryWithoutOtherFields(List<String> list) {
        this.checkCountryWithoutOtherFields = list;
    }

    public void setCityKey(List<String> list) {
        this.cityKey = list;
    }

    public void setDomestic(List<DisputingArea> list) {
        this.domestic = list;
    }

    public void setExport(List<DisputingArea> list) {
        this.export = list;
    }

    public void setUsedMainAdminArea(List<String> list) {
        this.usedMainAdminArea = list;
    }

    public void setUsedSubAdminAreaCountry(List<String> list) {
        this.usedSubAdminAreaCountry = list;
    }

    public void setVersion(String str) {
        this.version = str;
    }
}
