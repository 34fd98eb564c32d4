package com.arcsoft.livebroadcast;

/** Version record of the beauty SDK. */
public class ArcSpotlightVersion {
    public int lCodebase;
    public int lMajor;
    public int lMinor;
    public int lBuild;
    public String Version;
    public String BuildDate;
    public String CopyRight;

    @Override
    public String toString() {
        return String.valueOf(Version);
    }
}
