// Stand-in for the phone's settings-search record: where a search hit leads.
package com.oplus.settingslib.provider;

public class OplusSearchIndexableData {
    public int rank;
    public String key;
    public String className;
    public int iconResId;
    public String intentAction;
    public String intentTargetPackage;
    public String intentTargetClass;
}
