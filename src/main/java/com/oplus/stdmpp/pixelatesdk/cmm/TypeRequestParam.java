/*
 * Builds the JSON request string for the "type" action, carrying a limit flag, a package name and
 * an activity name. Version 1 sends these with action, version and the fixed SDK version, and
 * version 2 adds the skill version. Any other version throws ParseException 10040. Unlike
 * RegionRequestParam there is no null check, so null names go into the request as they are.
 */
package com.oplus.stdmpp.pixelatesdk.cmm;

import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.stdmpp.pixelatesdk.ParseException;

public class TypeRequestParam extends BaseRequestParam {
    private static final String TAG = "TypeRequestParam";
    public String activityName;
    public String packageName;

    public boolean limit;

    /**
     * Stays 0 in version 1 requests, since only the version 2 branch sets it.
     */
    private int skillVersion;

    public static String build(int version, boolean limit, String packageName, String activityName, int skillVersion) throws ParseException {
        if (version == 1) {
            TypeRequestParam param = new TypeRequestParam();
            param.setAction("type");
            param.setVersion(version);
            param.setSdkVersion(30003);
            param.setLimit(limit);
            param.setPackageName(packageName);
            param.setActivityName(activityName);
            return param.toJson();
        } else if (version >= 2 && version <= 2) {
            TypeRequestParam param = new TypeRequestParam();
            param.setAction("type");
            param.setVersion(version);
            param.setSdkVersion(30003);
            param.setLimit(limit);
            param.setPackageName(packageName);
            param.setActivityName(activityName);
            param.setSkillVersion(skillVersion);
            return param.toJson();
        } else {
            // The message holds the requested version followed by fixed text; no type value is
            // included.
            throw new ParseException(10040,
                    TextFormatter.concatStringIntString("The asked version is ", version, ", type is type"));
        }
    }

    public String getActivityName() {
        return activityName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSkillVersion() {
        return skillVersion;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSkillVersion(int skillVersion) {
        this.skillVersion = skillVersion;
    }

}
