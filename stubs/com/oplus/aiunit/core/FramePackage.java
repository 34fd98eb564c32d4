// Stand-in for the on-device AI service SDK's frame package: the frames and parameters of one call.
package com.oplus.aiunit.core;

import com.oplus.aiunit.core.protocol.common.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FramePackage {
    private final ParamPackage paramPackage = new ParamPackage();
    private final List<FrameUnit> frameUnits = new ArrayList<>();
    private ErrorCode errorCode = ErrorCode.kErrorNone;

    public ParamPackage getParamPackage() { return paramPackage; }
    public List<FrameUnit> getFrameUnits() { return frameUnits; }
    public ErrorCode getErrorCode() { return errorCode; }
    public void setErrorCode(ErrorCode errorCode) { this.errorCode = errorCode; }

    public String getParamStr(String key) { return paramPackage.getParamStr(key); }
    public int getParamInt(String key) { return paramPackage.getParamInt(key); }
    public void setParam(String key, Object value) { paramPackage.setParam(key, value); }

    /** Takes the frame of [tag] out of this package and hands back its bytes, null when it has none. */
    public byte[] removeShareMemory(String tag) {
        for (Iterator<FrameUnit> it = frameUnits.iterator(); it.hasNext(); ) {
            FrameUnit unit = it.next();
            if (tag != null && tag.equals(unit.getTag())) {
                it.remove();
                return unit.getData();
            }
        }
        return null;
    }
}
