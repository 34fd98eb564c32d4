// Stand-in for the payment SDK's parameters as sent to the payment app and its statistics.
package com.oplus.pay.opensdk.model;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class PayParameters {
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

    /** The parameters as JSON text. */
    public String convert() {
        JSONObject json = new JSONObject();
        for (Field field : PayParameters.class.getFields()) {
            try {
                json.put(field.getName(), field.get(this));
            } catch (Exception ignored) {
                // skip a field that can't be read
            }
        }
        return json.toString();
    }
}
