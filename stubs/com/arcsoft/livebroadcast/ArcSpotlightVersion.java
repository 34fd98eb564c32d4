// Stand-in for the beauty SDK (outside code that no registry serves): only what the app calls.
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
