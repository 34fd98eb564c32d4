package com.oplus.ocs.ipu.location.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson data holder for a list of Area entries and a numeric version. Each Area has a name string
 * and lists of countries and disputing parties. Getters and setters only pass the stored values
 * through.
 */
public class SensorAreaConfig {
    @SerializedName("areas")
    private List<Area> areas;
    @SerializedName("version")
    private int version;

    public static class Area {
        @SerializedName("areaCN")
        private String areaCN;
        @SerializedName("country")
        private List<String> country;
        @SerializedName("disputingParty")
        private List<String> disputingParty;

        public String getAreaCN() {
            return this.areaCN;
        }

        public List<String> getCountry() {
            return this.country;
        }

        public List<String> getDisputingParty() {
            return this.disputingParty;
        }

        public void setAreaCN(String str) {
            this.areaCN = str;
        }

        public void setCountry(List<String> list) {
            this.country = list;
        }

        public void setDisputingParty(List<String> list) {
            this.disputingParty = list;
        }
    }

    public List<Area> getAreas() {
        return this.areas;
    }

    public int getVersion() {
        return this.version;
    }

    public void setAreas(List<Area> list) {
        this.areas = list;
    }

    public void setVersion(int i) {
        this.version = i;
    }
}
