// Stand-in for the cloud storage shop's saved order: the fields the payment request is built from.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudSaveOrderResponse {
    private String id;
    private String sign;
    private int price;
    private String productName;
    private String productDesc;
    private int payType;
    private String notifyUrl;
    private String payChannel;
    private String countryCode;
    private String currencyName;
    private int type;
    private String signAgreementNotifyUrl;
    private String renewalExtra;
    private String partnerId;
    private String creditEnable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSignAgreementNotifyUrl() {
        return signAgreementNotifyUrl;
    }

    public void setSignAgreementNotifyUrl(String signAgreementNotifyUrl) {
        this.signAgreementNotifyUrl = signAgreementNotifyUrl;
    }

    public String getRenewalExtra() {
        return renewalExtra;
    }

    public void setRenewalExtra(String renewalExtra) {
        this.renewalExtra = renewalExtra;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getCreditEnable() {
        return creditEnable;
    }

    public void setCreditEnable(String creditEnable) {
        this.creditEnable = creditEnable;
    }
}
