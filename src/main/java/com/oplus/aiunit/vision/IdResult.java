/*
 * Pairs a result string with an integer code and gives them a readable log form.
 */
package com.oplus.aiunit.vision;

public class IdResult {
    public String result = "";
    public int code;

    public IdResult(String result, int code) {
        this.result = result;
        this.code = code;
    }

    @Override
    public String toString() {
        // The text starts with IDResult{mResult=', then the quoted result, then ", mCode=". The
        // code and '}' are added by AiUnitUtils.appendIntAndChar.
        StringBuilder builder = LogMessageBuilder.newLogBuilder("IDResult{mResult='");
        builder.append(this.result);
        builder.append('\'');
        builder.append(", mCode=");
        return AiUnitUtils.appendIntAndChar(builder, this.code, '}');
    }
}
