// Stand-in for the push SDK's data message.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String globalId;
    private String content;

    public DataMessage() {
    }

    public DataMessage(String globalId, String content) {
        this.globalId = globalId;
        this.content = content;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{globalId='" + globalId + "'}";
    }
}
