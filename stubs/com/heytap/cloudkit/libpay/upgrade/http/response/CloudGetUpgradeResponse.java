// Stand-in for the cloud storage shop's upgrade offer reply.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetUpgradeResponse {
    public HalfScreen halfScreen;
    public int halfScreenType;
    public HalfScreen getHalfScreen() {
        return halfScreen;
    }
    
    public int getHalfScreenType() {
        return halfScreenType;
    }
    
    /** The half screen offer of one package. */
    public static class HalfScreen {
        public long activityId;
        public int activityPrice;
        public String button;
        public String cornerMark;
        public int duration;
        public long packageId;
        public String packageTip;
        public int packageType;
        public long quota;
        public String templateTip;
        public String giftCode;
    
        public long getActivityId() { return activityId; }
        public int getActivityPrice() { return activityPrice; }
        public String getButton() { return button; }
        public String getCornerMark() { return cornerMark; }
        public int getDuration() { return duration; }
        public long getPackageId() { return packageId; }
        public String getPackageTip() { return packageTip; }
        public int getPackageType() { return packageType; }
        public long getQuota() { return quota; }
        public String getTemplateTip() { return templateTip; }
        public String getGiftCode() { return giftCode; }
    }
}
