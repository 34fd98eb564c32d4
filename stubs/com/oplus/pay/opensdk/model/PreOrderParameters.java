// Stand-in for the payment SDK's order parameters (an order request, optionally with a pre-pay token).
package com.oplus.pay.opensdk.model;

public class PreOrderParameters {
    public String mPartnerId;
    public String mToken;
    public String mPartnerOrder;
    public String mProductName;
    public String mProductDesc;
    public double mAmount;
    public int mCount;
    public String mCountryCode;
    public String mCurrencyCode;
    public String mCurrencyName;
    public String mNotifyUrl;
    public String mPackageName;
    public String mAppVersion;
    public String mSource;
    public String mSign;
    public int mType;
    public int mAutoRenew;
    public String mAutoOrderChannel;
    public String mPayId;
    public String signAgreementNotifyUrl;
    public String renewalExtra;
    public String creditEnable;
    public String prePayToken;
}
