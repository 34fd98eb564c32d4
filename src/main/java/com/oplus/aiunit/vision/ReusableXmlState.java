/*
 * Holds XML state that javolution can recycle. reset returns the nesting level to 1 and drops the
 * attribute map but keeps the buffer.
 */
package com.oplus.aiunit.vision;

import java.util.Map;

import javolution.lang.Reusable;
import javolution.text.CharArray;

public final class ReusableXmlState implements Reusable {

    public int nestingLevel = 1;
    public CharArray buffer = new CharArray();
    public Map attributes;

    public ReusableXmlState() {
    }

    @Override
    public void reset() {
        this.nestingLevel = 1;
        this.attributes = null;
    }
}
