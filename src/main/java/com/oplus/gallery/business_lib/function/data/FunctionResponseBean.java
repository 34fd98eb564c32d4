/*
 * Holds a server response listing feature switches, for Gson to fill by the JSON keys named in
 * @SerializedName. The outer bean keeps only the list read from "functionSwitchs". Each inner
 * FunctionListBean carries an id, a function id, a name, a group, an update time and an on/off
 * flag, with a getter and setter for each.
 */
package com.oplus.gallery.business_lib.function.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FunctionResponseBean {

    /**
     * The JSON key is spelled "functionSwitchs"; if the response has no such key, Gson leaves this
     * list null.
     */
    @SerializedName("functionSwitchs")
    private List<FunctionListBean> functionList;

    /**
     * May return null when the parsed JSON had no list under "functionSwitchs".
     */
    public List<FunctionListBean> getFunctionList() {
        return functionList;
    }

    public static class FunctionListBean {
        @SerializedName("id")
        private int id;

        @SerializedName("functionId")
        private String functionId;

        @SerializedName("functionName")
        private String functionName;

        @SerializedName("updateTime")
        private String updateTime;

        @SerializedName("groupName")
        private String groupName;

        /**
         * Read from the JSON key "status", not "switchEnable"; when that key is absent the flag
         * stays false.
         */
        @SerializedName("status")
        private boolean switchEnable;

        public String getFunctionId() {
            return functionId;
        }

        public String getFunctionName() {
            return functionName;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public boolean isSwitchEnable() {
            return switchEnable;
        }

        public void setFunctionId(String functionId) {
            this.functionId = functionId;
        }

        public void setFunctionName(String functionName) {
            this.functionName = functionName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSwitchEnable(boolean switchEnable) {
            this.switchEnable = switchEnable;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
