/*
 * Builds the JSON request string for the "region" action from an API version, a region type and a
 * skill version. Version 1 sends action, version, the fixed SDK version and type, and version 2
 * also sends the skill version. Any other version throws ParseException 10040, and a null type
 * throws 10041.
 */
package com.oplus.stdmpp.pixelatesdk.cmm;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.stdmpp.pixelatesdk.ParseException;

public class RegionRequestParam extends BaseRequestParam {
    private String type;
    /**
     * Left at 0 for version 1 requests, since only the version 2 branch sets it.
     */
    private int skillVersion;

    public static String build(int version, String type,int skillVersion) throws ParseException {
        if (version == 1) {
            if (type != null) {
                RegionRequestParam param = new RegionRequestParam();
                param.setAction("region");
                param.setVersion(version);
                param.setSdkVersion(30003);
                param.setType(type);
                return param.toJson();
            } else {
                throw new ParseException(10041);
            }
        } else if (version >= 2 && version <= 2) {
            if (type != null) {
                RegionRequestParam param = new RegionRequestParam();
                param.setAction("region");
                param.setVersion(version);
                param.setSdkVersion(30003);
                param.setType(type);
                param.setSkillVersion(skillVersion);
                return param.toJson();
            } else {
                throw new ParseException(10041);
            }
        } else {
            throw new ParseException(10040, ListJoiner.concatFour(
                    "The asked version is ", version, ", type is ", type));
        }
    }

    public String getType() {
        return type;
    }

    public int getSkillVersion() {return skillVersion;}

    public void setType(String type) {
        this.type = type;
    }

    public void setSkillVersion(int skillVersion) {this.skillVersion = skillVersion;}

}
