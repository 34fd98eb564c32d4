/*
 * Response holding two Region lists, a default set and an optional set, through public fields and
 * plain getters and setters.
 */
package com.oplus.stdmpp.pixelatesdk.cmm;

import java.util.List;

public class RegionResponse extends BaseResponse {
    /**
     * list of Region, represents effective default area
     */
    public List<Region> defaultRegions;
    /**
     * list of Region, represents optional areas
     */
    public List<Region> optionRegions;

    public List<Region> getDefaultRegions() {
        return defaultRegions;
    }

    public List<Region> getOptionRegions() {
        return optionRegions;
    }

    public void setDefaultRegions(List<Region> defaultRegions) {
        this.defaultRegions = defaultRegions;
    }

    public void setOptionRegions(List<Region> optionRegions) {
        this.optionRegions = optionRegions;
    }
}
