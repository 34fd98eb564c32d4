/*
 * Route bean with a list of addresses and two payload strings. Fields start as an empty list and
 * empty strings, so getters return non-null values unless a setter was given null. toString prints
 * only the addresses, under the label CloudUserRoute.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudIORoute {
    private List<String> address = new ArrayList<>();

    /**
     * Payload strings are left out of toString, so logging a route does not print them.
     */
    private String payloadData = "";
    private String payloadDek = "";


    public List<String> getAddress() {
        return address;
    }

    public String getPayloadData() {
        return payloadData;
    }

    public String getPayloadDek() {
        return payloadDek;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public void setPayloadData(String payloadData) {
        this.payloadData = payloadData;
    }

    public void setPayloadDek(String payloadDek) {
        this.payloadDek = payloadDek;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CloudUserRoute{");
        builder.append("address=").append(address);
        builder.append('}');
        return builder.toString();
    }
}
