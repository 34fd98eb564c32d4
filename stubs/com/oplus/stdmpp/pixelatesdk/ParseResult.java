// Stand-in for the privacy pixelate SDK's result: the regions to pixelate and the optional ones.
package com.oplus.stdmpp.pixelatesdk;

import java.util.ArrayList;
import java.util.List;

public class ParseResult {
    public final List<SensitiveRegion> defaultRegions;
    public final List<SensitiveRegion> optionRegions;

    public ParseResult(List<SensitiveRegion> defaultRegions, List<SensitiveRegion> optionRegions) {
        this.defaultRegions = defaultRegions == null ? new ArrayList<>() : defaultRegions;
        this.optionRegions = optionRegions == null ? new ArrayList<>() : optionRegions;
    }

    public List<SensitiveRegion> getDefaultRegions() { return defaultRegions; }
    public List<SensitiveRegion> getOptionRegions() { return optionRegions; }
}
