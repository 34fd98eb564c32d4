// Stand-in for the cloud storage shop's order request.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudSaveOrderRequest {
    public long ownerId;
    public long goodsId;
    public int orderType;
    public String activityId;
    public String rightsId;
    public String giftCode;
    public String extra;
    public int count;
    public String sourceId;
    public CloudSaveOrderRequest(long ownerId, long goodsId, int orderType, String activityId, String rightsId, String giftCode,
            String extra, int count) {
        this.ownerId = ownerId;
        this.goodsId = goodsId;
        this.orderType = orderType;
        this.activityId = activityId;
        this.rightsId = rightsId;
        this.giftCode = giftCode;
        this.extra = extra;
        this.count = count;
    }
    
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
}
