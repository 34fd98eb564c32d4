// Stand-in for the cloud storage shop's package list reply.
package com.heytap.cloudkit.libpay.upgrade.http.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudUpgradeSpaceResponse {
    public SpacePackageList spacePackageInfo;
    public MultiLangWord multiLangWord;
    public SpacePackageList getSpacePackageInfo() { return spacePackageInfo; }
    public MultiLangWord getMultiLangWord() { return multiLangWord; }
    
    public static class SpacePackageList {
        public String name;
        public List<SpacePackageInfoList> spacePackageInfoList = new ArrayList<>();
        public String getName() { return name; }
        public List<SpacePackageInfoList> getSpacePackageInfoList() { return spacePackageInfoList; }
        public List<SpacePackageList> getSpacePackageList() { return java.util.Collections.singletonList(this); }
    }
    
    public static class SpacePackageInfoList {
        public PackageInfo packageInfo;
        public PackageActivityInfo packageActivityInfo;
        public PackageDescribe packageDescribe;
        public CornerMarkInfo cornerMarkInfo;
        public IdentityRightsInfo identityRightsInfo;
        public boolean hasDiscount;
        public int discountAmount;
        public PackageInfo getPackageInfo() { return packageInfo; }
        public PackageActivityInfo getPackageActivityInfo() { return packageActivityInfo; }
        public PackageDescribe getPackageDescribe() { return packageDescribe; }
        public CornerMarkInfo getCornerMarkInfo() { return cornerMarkInfo; }
        public IdentityRightsInfo getIdentityRightsInfo() { return identityRightsInfo; }
        public boolean isHasDiscount() { return hasDiscount; }
        public int getDiscountAmount() { return discountAmount; }
    }
    
    public static class PackageInfo {
        public long id;
        public String currencySymbol;
        public long quota;
        public String remark;
        public PackageDescribe packageDescribe;
        public long getId() { return id; }
        public PackageDescribe getPackageDescribe() { return packageDescribe; }
        public String getCurrencySymbol() { return currencySymbol; }
        public long getQuota() { return quota; }
        public String getRemark() { return remark; }
    }
    
    public static class PackageActivityInfo {
        public int activityId;
        public int packageId;
        public int getActivityId() { return activityId; }
        public int getPackageId() { return packageId; }
    }
    
    public static class PackageDescribe {
        public String headTitle;
        public String subTitle;
        public String getHeadTitle() { return headTitle; }
        public String getSubTitle() { return subTitle; }
    }
    
    public static class CornerMarkInfo {
        public String cornerMarkName;
        public boolean showCornerMark;
        public String getCornerMarkName() { return cornerMarkName; }
        public boolean isShowCornerMark() { return showCornerMark; }
    }
    
    public static class IdentityRightsInfo {
        public Long identityRightsId;
        public String identityRightsRemark;
        public boolean hasIdentityRights;
        public Long getIdentityRightsId() { return identityRightsId; }
        public String getIdentityRightsRemark() { return identityRightsRemark; }
        public boolean isHasIdentityRights() { return hasIdentityRights; }
    }
    
    public static class MultiLangWord {
        public String cloudkitCancelAutoRenewWay;
        public String cloudkitCancelOrder;
        public String cloudkitCancelRemark;
        public String cloudkitContinuePay;
        public String cloudkitConvertRemark;
        public String cloudkitConvertRule;
        public String cloudkitConvertRule1;
        public String cloudkitConvertRule2;
        public String cloudkitConvertRule3;
        public String cloudkitConvertRule4;
        public String cloudkitCancelAutoRenewWay1;
        public String cloudkitCancelAutoRenewWay2;
        public String getCloudkitConvertRule1() { return cloudkitConvertRule1; }
        public String getCloudkitConvertRule2() { return cloudkitConvertRule2; }
        public String getCloudkitConvertRule3() { return cloudkitConvertRule3; }
        public String getCloudkitConvertRule4() { return cloudkitConvertRule4; }
        public String getCloudkitCancelAutoRenewWay1() { return cloudkitCancelAutoRenewWay1; }
        public String getCloudkitCancelAutoRenewWay2() { return cloudkitCancelAutoRenewWay2; }
        public String cloudkitHaveDiscount;
        public String cloudkitPayButton;
        public String cloudkitUnpaidOrderTips;
        public String cloudkitUpgradeSpace;
        public String getCloudkitCancelAutoRenewWay() { return cloudkitCancelAutoRenewWay; }
        public String getCloudkitCancelOrder() { return cloudkitCancelOrder; }
        public String getCloudkitCancelRemark() { return cloudkitCancelRemark; }
        public String getCloudkitContinuePay() { return cloudkitContinuePay; }
        public String getCloudkitConvertRemark() { return cloudkitConvertRemark; }
        public String getCloudkitConvertRule() { return cloudkitConvertRule; }
        public String getCloudkitHaveDiscount() { return cloudkitHaveDiscount; }
        public String getCloudkitPayButton() { return cloudkitPayButton; }
        public String getCloudkitUnpaidOrderTips() { return cloudkitUnpaidOrderTips; }
        public String getCloudkitUpgradeSpace() { return cloudkitUpgradeSpace; }
    }
}
