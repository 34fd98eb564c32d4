// Stand-in for the cloud storage shop's unpaid order detail reply (from the shop server, which
// isn't here: none arrives).
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetUnpaidOrderDetailResponse {
    private String paySn;
    private String goodsName;
    private String unpaidGoodsDetail;
    // The order's payment details, read when the order is paid.
    private String id;
    private String sign;
    private int price;
    private String productName;
    private String productDesc;
    private int payType;
    private String notifyUrl;
    private String countryCode;
    private String currencyName;
    private int type;
    private String signAgreementNotifyUrl;
    private String renewalExtra;
    private String partnerId;
    private String creditEnable;

    public String getPaySn() {
        return paySn;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getUnpaidGoodsDetail() {
        return unpaidGoodsDetail;
    }

    public void setUnpaidGoodsDetail(String unpaidGoodsDetail) {
        this.unpaidGoodsDetail = unpaidGoodsDetail;
    }

    public String getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPayType() {
        return payType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public int getType() {
        return type;
    }

    public String getSignAgreementNotifyUrl() {
        return signAgreementNotifyUrl;
    }

    public String getRenewalExtra() {
        return renewalExtra;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getCreditEnable() {
        return creditEnable;
    }
}
