// Stand-in for the on-device AI service SDK's slot: the frames and custom parameters on one side of a call.
package com.oplus.aiunit.core.base;

import com.oplus.aiunit.core.FramePackage;
import com.oplus.aiunit.core.FrameUnit;
import com.oplus.aiunit.core.ParamPackage;
import com.oplus.aiunit.core.protocol.common.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameSlot {
    protected final AIContext aiContext;
    private final List<FrameUnit> frameUnits = new ArrayList<>();
    private final ParamPackage customParam = new ParamPackage();
    private FramePackage framePackage;

    protected FrameSlot(AIContext aiContext) {
        this.aiContext = aiContext;
    }

    /** Parameters handed to the unit with the call. */
    public ParamPackage getCustomParam() { return customParam; }

    /** The package of the last call that used this slot, null before one. */
    public FramePackage getFramePackage() { return framePackage; }
    public void setFramePackage(FramePackage framePackage) { this.framePackage = framePackage; }

    public synchronized FrameUnit getFrameUnit(int index) {
        return index >= 0 && index < frameUnits.size() ? frameUnits.get(index) : null;
    }

    public synchronized FrameUnit getFrameUnit(String tag) {
        for (FrameUnit unit : frameUnits) {
            if (tag != null && tag.equals(unit.getTag())) {
                return unit;
            }
        }
        return null;
    }

    public synchronized List<FrameUnit> getFrameUnits() { return new ArrayList<>(frameUnits); }

    public synchronized void addFrameUnit(FrameUnit unit) {
        if (unit != null) {
            frameUnits.add(unit);
        }
    }

    public synchronized void cleanExistFrameUnit() {
        for (FrameUnit unit : frameUnits) {
            unit.release();
        }
        frameUnits.clear();
    }

    public void setCustomParam(String key, Object value) {
        customParam.setParam(key.startsWith("custom::") ? key : "custom::" + key, value);
    }

    /** 0 is kErrorNone; other codes map to the code of that value. */
    public ErrorCode transErrorCode(int code) {
        return code == 0 ? ErrorCode.kErrorNone : ErrorCode.valueOf(code);
    }
}
