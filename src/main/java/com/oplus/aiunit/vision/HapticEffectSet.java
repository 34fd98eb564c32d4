/*
 * Holds an array of haptic events and derives a size from their types.
 */
package com.oplus.aiunit.vision;

public class HapticEffectSet {
    public HapticEvent[] effects;
    public int effectCount;

    /**
     * Type 4096 events add sumProduct of their point count with 3 and 8. Type 4097 adds 7 and
     * other types add nothing. The final +3 means an empty array returns 3.
     */
    public int computeSize() {
        int _size = 0;
        for (HapticEvent event : this.effects) {
            int type = event.type;
            if (type == 4096) {
                _size = LogMessageBuilder.sumProduct(((ContinuousPoints) event).pointNum, 3, 8, _size);
            } else if (type == 4097) {
                _size += 7;
            }
        }
        return _size + 3;
    }

    public HapticEffectSet(com.lanratro.haptic.base.e source) {}
}
