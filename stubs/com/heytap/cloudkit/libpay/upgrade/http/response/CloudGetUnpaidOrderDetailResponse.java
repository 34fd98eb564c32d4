// Stand-in for the cloud storage shop's unpaid order detail reply (from the shop server, which
// isn't here: none arrives).
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetUnpaidOrderDetailResponse {
    private String paySn;
    private String goodsName;
    private String unpaidGoodsDetail;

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
}
